/*
 * Holds one search entry as a type string and value string.
 */
package com.dalmevio.mse.entity.dto

data class SearchListDTO(
    var type: String,
    var value: String
)
