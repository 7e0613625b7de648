/*
 * Immutable set of three boolean flags, with no defaults, so every flag must be passed.
 */
package com.dalmevio.mse.entity.model.approve

data class PassReasonVO(
    /* 提供图片 */
    val imageCheck: Boolean,
    /* 图片必填 */
    val imageRequired: Boolean,
    /* 必填 */
    val passReasonRequired: Boolean,
)
