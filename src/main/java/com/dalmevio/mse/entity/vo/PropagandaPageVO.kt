/*
 * Pairs a read-only list of Data items with an integer totalSize.
 */
package com.dalmevio.mse.entity.vo

data class PropagandaPageVO(
    val `data`: List<Data>,
    val totalSize: Int
)
