/*
 * Immutable record of five strings; each one defaults to null, so callers can pass any subset.
 */
package com.dalmevio.mse.entity.model.phone

data class FollowHouseVO(
    val type: String? = null,
    val clientId: String? = null,
    val houseId: String? = null,
    val memo: String? = null, // 备注
    val resourceCode: String? = null, // 客户编号
)
