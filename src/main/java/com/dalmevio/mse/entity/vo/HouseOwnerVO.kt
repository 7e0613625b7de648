/*
 * Carries house, type, user, URI and foreign-key identifiers as one Serializable value, so it can
 * be handed over whole.
 */
package com.dalmevio.mse.entity.vo

import java.io.Serializable

/**
 * Every property except fyType is nullable, so callers must always supply fyType and handle
 * missing values for the rest.
 */
data class HouseOwnerVO(
    //--------------------------------------
    // 房屋编码
    //--------------------------------------
    val houseCode: String?,
    val type: String?,
    //--------------------------------------
    //   用户id
    //--------------------------------------
    val userId: String?,
    //--------------------------------------
    //   uri
    //--------------------------------------
    val uri: String?,
    //--------------------------------------
    //   外键id
    //--------------------------------------
    val fkId: String?,


    val fyType:String
):Serializable
