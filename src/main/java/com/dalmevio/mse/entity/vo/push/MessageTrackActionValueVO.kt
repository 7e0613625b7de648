/*
 * Four required strings that cannot be null: resource, customer, phone and source.
 */
package com.dalmevio.mse.entity.vo.push

data class MessageTrackActionValueVO(
        val resourceId: String,
        val customerId: String,
        val phone: String,
        val source: String
)
