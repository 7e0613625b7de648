/*
 * Data class holding a minimum and a maximum bound as mutable strings.
 */
package com.dalmevio.mse.entity.model.house_store

data class MinMaxDTO(var min:String,var max: String)
