/*
 * Holds one nullable name; two instances are equal when their names match.
 */
package com.dalmevio.mse.entity.vo.house_vr

data class TakeLookExtInfoVO(
    val name: String?
)
