/*
 * Holds two non-null integer counts, named for sale and rent.
 */
package com.dalmevio.mse.entity.vo.house

data class StoreHouseNum(val storeSaleNum: Int, val storeRentNum: Int)
