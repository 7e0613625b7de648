/*
 * Serializable paging metadata holding page number, page size, page count and total.
 */
package com.dalmevio.mse.entity.vo.lordatec

import java.io.Serializable

data class PageInfo(
        val pageTotal: Int,
        val page: Int,
        val pageSize: Int,
        val total: Int
) : Serializable
