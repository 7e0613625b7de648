/*
 * Wraps a required list of ExpertData together with a required Statistics value.
 */
package com.dalmevio.mse.entity.vo.house

data class HouseExpertVO(val data: List<ExpertData>, val statistic: Statistics)
