/*
 * Wraps a nullable count that defaults to null; HouseRecordListVO holds it as its statistic.
 */
package com.dalmevio.mse.entity.vo.house_verify

data class Statistic(val count: Int ?= null)
