package com.dalmevio.mse.entity.dto

/**
 * @Description: 房源权证信息
 */
data class HouseDocumentIdDTO(
    var houseId: String? = null,
    var documentId: String? = null
)
