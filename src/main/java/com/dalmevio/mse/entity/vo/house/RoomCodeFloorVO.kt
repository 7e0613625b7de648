/*
 * Serializable pair of a required code and an optional floor.
 */
package com.dalmevio.mse.entity.vo.house

import java.io.Serializable

data class RoomCodeFloorVO(
    val code: String,
    val floor: String?
) :Serializable
