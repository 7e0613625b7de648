/*
 * Paging metadata: current page, page size and total; all non-null integers.
 */
package com.dalmevio.mse.entity.vo.house

data class PageInfo(
    val page: Int,
    val pageSize: Int,
    val total: Int
)
