/*
 * Paging data: the current page, the page size and a total, all non-null Ints.
 */
package com.dalmevio.mse.entity.vo.deal_rent

data class PageInfo(val page: Int, val pageSize: Int, val total: Int)
