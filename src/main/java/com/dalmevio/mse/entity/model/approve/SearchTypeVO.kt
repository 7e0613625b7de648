/*
 * Immutable code and value pair, the same shape as SearchRequestDTO's two fields.
 */
package com.dalmevio.mse.entity.model.approve

data class SearchTypeVO(
    val code: Int,
    val value: String,
)
