package com.dalmevio.mse.entity.vo.customer_plan

/**
 * 分布分析（状态）数量统计
 */
data class Status(val status: String, val statusCount: String)
