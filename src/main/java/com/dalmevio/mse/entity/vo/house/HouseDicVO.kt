/*
 * Pairs an item name with a nullable boolean value; neither field has a default, so both must be
 * passed.
 */
package com.dalmevio.mse.entity.vo.house

data class HouseDicVO(val itemName: String?, val itemValue: Boolean?)
