/*
 * Immutable value: id and code are required; type, community and tel default to null when omitted.
 */
package com.dalmevio.mse.entity.model.phone

data class PhoneFKVO(
        val id: String,
        val code: String,
        val type: String? =null,
        val community: String?=null,
        val tel: String?=null
)
