/*
 * Wraps one house_id string; data-class equality compares that field alone.
 */
package com.dalmevio.mse.entity.vo

data class UriParam(
    val house_id: String
)
