/*
 * Holds the current page, page size and total count for paging.
 */
package com.dalmevio.mse.entity.base

data class PageInfo(val page: Int, val pageSize: Int, val total: Int)
