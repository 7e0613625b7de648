/*
 * Serializable reference to a housing listing by community key, listing code and id, plus a type,
 * with all fields nullable.
 */
package com.dalmevio.mse.entity.vo.brivolio

import java.io.Serializable

data class HouseInfo(
        val community:String? = null,  //小区key
        val fk_code:String? = null,    //房源key
        val fk_id:String? = null,//房源
        val type:String? = null
): Serializable
