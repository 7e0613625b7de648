/*
 * Holds page and pageSize as strings and total as an integer.
 */
package com.dalmevio.mse.entity.vo

data class PageInfo(
        val page:String,
        val pageSize:String,
         val total:Int
)
