/*
 * Wraps a single non-null DataContent under the property data.
 */
package com.dalmevio.mse.entity.vo

data class HouseImgVO(
        val data:DataContent
)
