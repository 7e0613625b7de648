/*
 * Serializable holder of a choose flag and a replaceable BlockVO list.
 */
package com.dalmevio.mse.entity.vo.house

import java.io.Serializable
import java.util.ArrayList

class RoomCodeDataVO constructor(
    val choose: Boolean = false,
    var select: ArrayList<BlockVO>?
) :Serializable
