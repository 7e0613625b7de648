/*
 * Pairs an optional title with an optional list of content strings.
 */
package com.dalmevio.mse.entity.vo.house

data class HouseDetailFocusVO(val title: String? = null, val content: List<String>? = null)
