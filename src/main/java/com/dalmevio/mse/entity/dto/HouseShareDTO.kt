/*
 * Three optional strings, id, shareType and user_id, all null by default.
 */
package com.dalmevio.mse.entity.dto

data class HouseShareDTO(
        val id: String? = null,
        val shareType: String? = null,
        val user_id: String? = null)
