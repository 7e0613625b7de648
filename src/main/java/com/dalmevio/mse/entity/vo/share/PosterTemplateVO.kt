/*
 * Immutable poster template record with an integer housePosterId; its six string fields are
 * non-null.
 */
package com.dalmevio.mse.entity.vo.share

data class PosterTemplateVO(
        val background: String,
        val housePosterId: Int,
        val state: String,
        val template: String,
        val templateUrl: String,
        val title: String,
        val type: String
)
