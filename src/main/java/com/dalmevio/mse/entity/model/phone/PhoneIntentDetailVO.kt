/*
 * Result holding one required, non-null Boolean named hasAccess.
 */
package com.dalmevio.mse.entity.model.phone

data class PhoneIntentDetailVO(
        val hasAccess: Boolean
)
//:校验是否跳转
