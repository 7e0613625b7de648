/*
 * Value holder whose four nullable String fields, total included, all default to null.
 */
package com.dalmevio.mse.entity.vo.house_vr

data class VRPhotographerVO(
    val id: String? = null,
    val tel: String? = null,
    val username: String? = null,
    val total: String? = null
)
