/*
 * Carries one nullable token string; data class equality compares only that token.
 */
package com.dalmevio.mse.entity.vo.house_vr

data class TakeLookTokenVO(
    val token: String?
) {

}
