/*
 * Immutable data class with two non-null integers, peopleId and propagandaId.
 */
package com.dalmevio.mse.entity.dto.share

data class SharePropagandaDTO(val peopleId: Int, val propagandaId: Int)
