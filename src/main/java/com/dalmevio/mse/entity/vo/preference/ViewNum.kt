/*
 * Serializable immutable pair of max and min integers, carried in TrendPreferenceVO's nullable
 * list.
 */
package com.dalmevio.mse.entity.vo.preference

import java.io.Serializable

data class ViewNum(
        val viewNumMax: Int,
        val viewNumMin: Int
) : Serializable
