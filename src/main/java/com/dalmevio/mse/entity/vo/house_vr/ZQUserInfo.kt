/*
 * Wraps a single nullable username that defaults to null when omitted.
 */
package com.dalmevio.mse.entity.vo.house_vr

data class  ZQUserInfo(
    val username:String? = null
)
