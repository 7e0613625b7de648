/*
 * Data holder for a single optional houseId, null unless given.
 */
package com.dalmevio.mse.entity.dto

data class HouseIdDTO(var houseId: String? = null) {
}
