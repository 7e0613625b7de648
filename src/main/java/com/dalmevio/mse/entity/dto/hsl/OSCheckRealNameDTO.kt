/*
 * Immutable request payload; projectMark defaults to the string "yzf".
 */
package com.dalmevio.mse.entity.dto.hsl

data class OSCheckRealNameDTO(
    val requestParam: String,
    val projectMark: String = "yzf"
)
