/*
 * Holds a phone string and its tel_id, both nullable and defaulting to null.
 */
package com.dalmevio.mse.entity.vo.house_verify

data class HouseResourceTelVO(
    val phone: String? = null,
    val tel_id: String? = null
)
