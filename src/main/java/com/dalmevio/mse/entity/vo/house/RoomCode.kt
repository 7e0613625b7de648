/*
 * Serializable room location made of block, unit and room code, plus block and unit IDs.
 */
package com.dalmevio.mse.entity.vo.house

import java.io.Serializable

class RoomCode(
    val block: String?,
    val unit: String?,
    val roomCode: String?,
    val blockId: String?,
    val unitId: String?
) :Serializable
