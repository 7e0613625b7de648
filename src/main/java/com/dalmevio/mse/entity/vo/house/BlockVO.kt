/*
 * A Serializable block with a nullable id and built year, whose unit list can be replaced.
 */
package com.dalmevio.mse.entity.vo.house

import java.io.Serializable
import java.util.ArrayList

class BlockVO(val block: String, val blockId: String?, val builtYear: String?, var unit: ArrayList<UnitVO>) : Serializable
