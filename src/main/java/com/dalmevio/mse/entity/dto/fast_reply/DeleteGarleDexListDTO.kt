/*
 * Request payload carrying one read-only id string that is set at construction.
 */
package com.dalmevio.mse.entity.dto.fast_reply

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

class DeleteGarleDexListDTO(activity: BaseActivity,val id:String):BaseRequest(activity) {
}
