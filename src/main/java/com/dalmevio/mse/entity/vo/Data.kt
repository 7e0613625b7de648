/*
 * Holds one item's title, content lines, image urls, times, id and two flags, with every field
 * nullable.
 */
package com.dalmevio.mse.entity.vo

import androidx.annotation.Keep

@Keep
data class Data(
    val content: List<String>?,
    val endTime: String?,
    val imgUrlList: List<String>?,
    val isTop: Boolean?,
    val modifytime: String?,
    val propagandaId: Int?,
    val state: Boolean?,
    val title: String?
)
