/*
 * Request with an optional is_screen value, built on BaseRequest from an activity.
 */
package com.dalmevio.mse.entity.dto

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

class BrivolioTypeDTO(activity: BaseActivity, val is_screen: Int? = null) : BaseRequest(activity)
