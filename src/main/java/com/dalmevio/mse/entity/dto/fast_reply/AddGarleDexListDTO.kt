/*
 * Request payload carrying one read-only content string that is set at construction.
 */
package com.dalmevio.mse.entity.dto.fast_reply

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

class AddGarleDexListDTO(activity: BaseActivity,val content:String):BaseRequest(activity) {
}
