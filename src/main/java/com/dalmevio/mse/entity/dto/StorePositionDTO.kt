/*
 * Request by keyword whose city name defaults to Global.cityCode, read when each instance is
 * built.
 */
package com.dalmevio.mse.entity.dto

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest
import com.dalmevio.mse.module.Global

class StorePositionDTO(activity: BaseActivity, val keyword: String?, val city_name: String = Global.cityCode) : BaseRequest(activity)
