package com.dalmevio.mse.entity.vo.client

import java.io.Serializable

/**
 * One client row of the client list. remaining_calls and hidden_num are refreshed after a hidden
 * number request.
 */
data class ClientVO(
    val id: String? = null,
    val customer_name: String? = null,
    val gender: String? = null,
    val visitNum: String? = null,
    var remaining_calls: String? = null,
    var hidden_num: String? = null,
    val tag: ArrayList<String>? = null,
    val pay_desc: String? = null,
    val room_desc: String? = null,
    val area_desc: String? = null,
    val business_name: String? = null,
    val create_time: String? = null,
    val principal_username: String? = null,
    val cooperate_pool: ArrayList<CooperatePool>? = null,
) : Serializable
