/*
 * Pairs a nullable house quality string with a nullable string list.
 */
package com.dalmevio.mse.entity.vo.house

import java.util.ArrayList

data class HouseMustVO(val houseQuality: String? = null,
                       val mast: ArrayList<String>? = null)
