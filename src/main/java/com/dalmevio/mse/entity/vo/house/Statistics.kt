/*
 * Wraps a single non-null integer count.
 */
package com.dalmevio.mse.entity.vo.house

data class Statistics(val count: Int)
