/*
 * Serializable house record where every field defaults to null except is_punch, which defaults to
 * the string "0".
 */
package com.dalmevio.mse.entity.dto

import java.io.Serializable

data class HouseItem(
        val fk_code: String? = null,
        val type: String? = null,
        val fk_id: String? = null,
        var is_punch: String = "0",
        val community: String? = null): Serializable
