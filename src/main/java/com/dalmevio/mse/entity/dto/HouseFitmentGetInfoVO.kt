package com.dalmevio.mse.entity.dto

import java.io.Serializable

/**
 * @Description: 房源装修信息
 */
data class HouseFitmentGetInfoVO(
    var fitmentInfo: List<HouseFitmentVO>,
    var nakedUnitPrice: Float
) : Serializable
