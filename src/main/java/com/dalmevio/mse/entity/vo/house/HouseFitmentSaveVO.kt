/*
 * Mutable, serializable naked_unit_price and desc text, both nullable and null by default.
 */
package com.dalmevio.mse.entity.vo.house

import java.io.Serializable

data class HouseFitmentSaveVO(var naked_unit_price: String? = null,var desc:String? = null):Serializable
