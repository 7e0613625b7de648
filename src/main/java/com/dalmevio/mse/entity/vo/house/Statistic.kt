/*
 * Carries three nullable counts, each defaulting to null when absent.
 */
package com.dalmevio.mse.entity.vo.house

data class Statistic(val count: Int? = null, val followTotal: Int? = null, val visitTotal: Int? = null)
