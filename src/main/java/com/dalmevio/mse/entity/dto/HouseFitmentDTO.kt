package com.dalmevio.mse.entity.dto

import java.io.Serializable

/**
 * @Description: 房源装修信息
 */
data class HouseFitmentDTO(
    var houseId: String? = null,
    var documentId: String? = null,
    var fitmentInfo: HouseFitmentInfoDTO
) : Serializable
