/*
 * Serializable pairing of a required Point list with a ViewNum list that may be null.
 */
package com.dalmevio.mse.entity.vo.preference

import java.io.Serializable
import java.util.ArrayList

data class TrendPreferenceVO(
        val point: ArrayList<Point>,
        val viewNum: ArrayList<ViewNum>?
) : Serializable
