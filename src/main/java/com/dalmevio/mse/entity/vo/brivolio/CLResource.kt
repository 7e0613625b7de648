/*
 * Serializable holder of client fields: nullable strings plus an optional roleTag array, all null
 * by default.
 */
package com.dalmevio.mse.entity.vo.brivolio

import java.io.Serializable

/**
 * Because roleTag is an Array, the generated equals and hashCode compare it by reference, not by
 * contents.
 */
data class CLResource(
        val client_id:String?=null,
        val client_code:String?=null,
        val type:String?=null,
        val client_name:String?=null,
        val room:String?=null,
        val area:String?=null,
        val pay:String?=null,
        val roleTag:Array<String>?=null
):Serializable
