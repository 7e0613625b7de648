package com.dalmevio.mse.entity.vo

import com.dalmevio.mse.entity.ActionEntityQj

/**
 * 跟进
 */
data class FollowData(
    val owner_name: String?,
    val contract_code: String?,
    val customer_name: String?,
    val client_code: String?,
    val action: ActionEntityQj?,
    val contact_list: List<Contact>?,
    var default_follow_status: String?,
    var follow_list: LinkedHashMap<String, List<String>>?,
    var follow_status: MutableList<String>,
    val isLocation: Boolean,
    val isWifi: Boolean,
    val post: Boolean,
    var limit_num: String?,
    var client_limit_num: String?,
    var effective_limit_num: String?,
    var invalid_limit_num: String?,
    var cancel_limit_num: String?,
    var limit_call_time: String?,
    var enjoin_limit_call_time: String?,
    var confirm_limit_call_time: String?,
    var feedback_limit_call_time: String?,
    var light_raise_call_time: String?
)
