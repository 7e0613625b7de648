package com.dalmevio.mse.entity.dto

import java.io.Serializable

/**
 * Serializable data class. Its equality and copy cover all four fields.
 */
data class ChiefVOItem(val department_id :String,
                       val user_id:String,
                       val type : String = "1",
                       val username:String):Serializable
