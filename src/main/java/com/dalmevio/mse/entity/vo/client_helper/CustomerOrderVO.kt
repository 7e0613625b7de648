/*
 * Describes one customer order with read-only, nullable fields.
 */
package com.dalmevio.mse.entity.vo.client_helper

/**
 * Every property defaults to null, so any subset can be passed by name, and createTime is kept as
 * a String.
 */
data class CustomerOrderVO(
    val id : String? = null,
    val houseId : String? = null,
    val avatar : String? = null,
    val wechatName :String? = null,
    val status : Int? = null ,
    val createTime: String? = null,
    val tencentId:String? = null,
    val orderNum:Int? = null
    )
