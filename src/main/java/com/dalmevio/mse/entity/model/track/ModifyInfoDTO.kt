/*
 * A BaseRequest built from a BaseActivity that carries a customer's preference list alongside
 * nullable rank, status, type, remark and source fields and min/max pairs for room, area and pay.
 */
package com.dalmevio.mse.entity.model.track

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

class ModifyInfoDTO(activity: BaseActivity) : BaseRequest(activity) {
    /**
     * Starts as an empty list and its type is non-null, so items can be added without a null
     * check.
     */
    var prefer_json: ArrayList<PreferItem> = ArrayList()
    var rank: String? = null
    var customer_status:String?=null
    var customer_type: String? = null
    var room_min: Int? = null
    var room_max: Int? = null
    var area_min:Int?=null
    var area_max:Int?=null
    var pay_min:Int?=null
    var pay_max:Int?=null
    var customer_id: String? = null
    var remark: String? = null
    var source:String?=null
}
