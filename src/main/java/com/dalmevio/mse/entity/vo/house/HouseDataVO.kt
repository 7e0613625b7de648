/*
 * Holds a house id and naked_unit_price as nullable text, serializable, with null defaults
 * allowing no-argument construction.
 */
package com.dalmevio.mse.entity.vo.house

import java.io.Serializable

data class HouseDataVO(var id: String? = null ,var naked_unit_price: String? = null):Serializable
