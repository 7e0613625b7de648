/*
 * Three nullable fields without defaults, so callers must pass each one, even if null.
 */
package com.dalmevio.mse.entity.vo.hsl

data class IOpenAuthenticationVO(
    val id: Int?,
    val itemValue: Boolean?,
    val itemName: String?
)
