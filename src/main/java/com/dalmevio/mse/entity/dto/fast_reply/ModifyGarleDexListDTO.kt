/*
 * Request payload pairing a read-only id with its content text, both set at construction.
 */
package com.dalmevio.mse.entity.dto.fast_reply

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

class ModifyGarleDexListDTO(activity: BaseActivity,val id:String,val content:String):BaseRequest(activity) {
}
