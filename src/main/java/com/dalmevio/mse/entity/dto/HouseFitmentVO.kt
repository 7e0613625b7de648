/*
 * Serializable pair of an optional documentId and a required fitmentInfo.
 */
package com.dalmevio.mse.entity.dto

import java.io.Serializable

data class HouseFitmentVO(var documentId: String? = null, var fitmentInfo: HouseFitmentInfoDTO) : Serializable {
}
