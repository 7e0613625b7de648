/*
 * Serializable immutable record of two integers plus date and hour kept as strings, collected by
 * TrendPreferenceVO.
 */
package com.dalmevio.mse.entity.vo.preference

import java.io.Serializable

data class Point(
        val viewNum: Int,
        val customerId: Int,
        val createDate: String,
        val createHour: String
) : Serializable
