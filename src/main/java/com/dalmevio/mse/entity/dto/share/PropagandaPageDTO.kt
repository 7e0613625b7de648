/*
 * Data class holding one mutable boolean flag named state.
 */
package com.dalmevio.mse.entity.dto.share

data class PropagandaPageDTO(var state: Boolean)
