package com.dalmevio.mse.entity.dto

/**
 * desc   : house img request
 */
data class HouseImgDTO(
        var houseId: String?
)
