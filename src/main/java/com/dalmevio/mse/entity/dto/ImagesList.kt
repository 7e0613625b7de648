/*
 * Pairs a nullable url with a nullable type; both must be passed.
 */
package com.dalmevio.mse.entity.dto

data class ImagesList(
        var url: String?,
        var type: String?
)
