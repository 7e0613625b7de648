/*
 * Immutable data holder; every field is nullable and defaults to null, so callers may set any
 * subset by name.
 */
package com.dalmevio.mse.entity.vo.house_vr

data class CreateVRSuccessVO(
    val userNameZq: String? = null,
    val defaultPassZq: String? = null,
    val cancelDecision: String? = null,
    val expireTime: String? = null,
    val photographerUserId: String? = null,
    val photographerUsername: String? = null,
    val photoDeptName: String? = null,
    val loginUserId: String? = null,
    val code: String? = null,
    val data: VRData? = null
)
