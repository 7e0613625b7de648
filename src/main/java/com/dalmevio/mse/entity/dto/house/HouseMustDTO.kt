/*
 * A request that carries a single purpose value.
 */
package com.dalmevio.mse.entity.dto.house

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

/**
 * purpose is read-only and set once when the request is built.
 */
class HouseMustDTO(activity: BaseActivity,val purpose: String) :BaseRequest(activity)
