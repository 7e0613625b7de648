/*
 * Pairs a name with its list of phone numbers; both properties can be reassigned.
 */
package com.dalmevio.mse.entity.vo

import androidx.annotation.Keep

@Keep
data class ContactPhoneVO (
    var name: String,
    var phoneList: ArrayList<String>
)
