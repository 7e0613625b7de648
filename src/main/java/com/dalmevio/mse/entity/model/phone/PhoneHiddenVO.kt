package com.dalmevio.mse.entity.model.phone

/**
 * ifCall 是否可以拨打
 * callNumTips 提示语
 */
data class PhoneHiddenVO(
        val ifCall: Boolean,
        val callNumTips: String
)
