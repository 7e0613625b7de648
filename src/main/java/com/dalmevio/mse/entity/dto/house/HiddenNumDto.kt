/*
 * Request payload carrying one read-only id string that is set at construction.
 */
package com.dalmevio.mse.entity.dto.house

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

class HiddenNumDto(activity: BaseActivity,val id:String):BaseRequest(activity) {
}
