/*
 * Paging values: page, pageSize and total, all required non-null Ints.
 */
package com.dalmevio.mse.entity.model.phone

data class PageInfo(
    val page: Int,
    val pageSize: Int,
    val total: Int
)
