/*
 * Three non-null Int paging values: page, pageSize and total.
 */
package com.dalmevio.mse.entity.vo.fast_reply

data class PageInfo(
        val page: Int,
        val pageSize: Int,
        val total: Int
)
