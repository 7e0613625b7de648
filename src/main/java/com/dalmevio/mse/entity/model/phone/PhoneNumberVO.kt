/*
 * Pairs a phone number string with an integer type, defaulting to 1.
 */
package com.dalmevio.mse.entity.model.phone

data class PhoneNumberVO(
    var type: Int = 1,
    var value: String? = null
)
