/*
 * Pairs a string with a mutable selection flag that starts false.
 */
package com.dalmevio.mse.entity.vo.house

data class SelectStr(
    var str: String,
    var isSelected: Boolean = false
)
