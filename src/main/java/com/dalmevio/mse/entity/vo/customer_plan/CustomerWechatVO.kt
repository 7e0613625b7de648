/*
 * Customer id with nullable WeChat profile and activity fields, defaulting to empty text or zero
 * when omitted.
 */
package com.dalmevio.mse.entity.vo.customer_plan

data class CustomerWechatVO(
    val customer_id:Int,
    val wechat_name:String? = "",
    val wechat_avatar:String? = "",
    val active_level:String? = "",
    val active_status:String? = "",
    val user_type:String? = "",
    val last_active_time:Long? = 0
)
