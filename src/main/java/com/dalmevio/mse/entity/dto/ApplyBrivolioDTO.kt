/*
 * Request built on a BaseRequest from the given BaseActivity. The activity is only passed to the
 * parent constructor and is not kept as a property here. Every other field is mutable and has a
 * default, so a caller can create it with just the activity and set fields afterwards.
 */
package com.dalmevio.mse.entity.dto

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest
import java.io.Serializable

/**
 * List fields start as empty ArrayLists, not null, so items can be appended without null checks.
 * Scalar strings default to null. Under Java serialization, every list element type must itself be
 * serializable.
 */
class ApplyBrivolioDTO(activity: BaseActivity,
    var document_id: String? = null,
    var type: String? = null,
    var chief: ArrayList<ChiefVOItem> = arrayListOf(),
    var helper: ArrayList<HelperVOItem> = arrayListOf(),
    var start: String? = null,
    var plan_end: String? = null,
    var fk_type: String? = null,
    var memo: String? = null,
    var time_spent: String? = null,
    var remind_user_id: String? = null,
    var remind_user_name: String? = null,
    var fk_resource: ArrayList<FkResource> = arrayListOf(),
    var client_resource: ArrayList<ClientItem> = arrayListOf(),
    var house_resource: ArrayList<HouseItem> = arrayListOf(),
    var deal_resource: ArrayList<DealResourceItem> = arrayListOf(),
    var position_info: ArrayList<PlanPositionItem> = arrayListOf(),
    var visit_id: String? = null,

    var typeid:String? = null,
    var sort_id:String? = null,
    var sort_name:String? = null,
    var add_source:String? = null
) : BaseRequest(activity), Serializable
