/*
 * Request with an optional integer poster type that defaults to null.
 */
package com.dalmevio.mse.entity.dto

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

class ShareDto(activity: BaseActivity, var poster_type: Int?=null) : BaseRequest(activity)
