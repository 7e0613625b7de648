/*
 * Holds one client assist record as a data class in which every property is nullable.
 */
package com.dalmevio.mse.entity.vo.client_helper

/**
 * Only status is a var, so it alone can change after construction; the times are Long values,
 * while offer_price and earnest are strings.
 */
data class ClientHelperVO(
    val assist_id: Int?,
    val document_id: Int?,
    val customer_id: Int?,
    val user_id: Int?,
    val house_id: Int?,
    val type: Int?,
    var status: Int?,
    val create_time: Long?,
    val update_time: Long?,
    val decision_time: Long?,
    val nick_name: String?,
    val avatar: String?,
    val client_phone: String?,
    val house_code: String?,
    val money_ready: Int?,
    val payment: Int?,
    val offer_price: String?,
    val earnest: String?,
    val tencent_id: String?,
    val offer_times: String?,
    val house_info: HouseInfo?,
    val decision_num: Int?
)
