/*
 * A plain class, not a data class, so equality is by identity; it carries a unit name, a nullable
 * id and floor count, and a reassignable RoomCodeFloorVO list.
 */
package com.dalmevio.mse.entity.vo.house

import java.io.Serializable
import java.util.ArrayList

class UnitVO(val unit: String, val unitId: String?, val totalFloor: String?, var roomCode: ArrayList<RoomCodeFloorVO>) : Serializable {
}
