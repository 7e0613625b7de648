/*
 * Request carrying an optional type string passed with the activity.
 */
package com.dalmevio.mse.entity.dto

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

class SettingListDTO(activity: BaseActivity, val type: String?) : BaseRequest(activity)
