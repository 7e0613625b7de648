/*
 * Data class of a resource type and id, both defaulting to null.
 */
package com.dalmevio.mse.entity.dto

data class CallPhoneDto(
    val resource_type: String?=null,
    val resource_id: String?=null
)
