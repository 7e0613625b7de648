package com.dalmevio.mse.entity.vo.customer_plan

/**
 *  用户主线任务完成度 实体类
 */
data class CustomerTaskTotal(
    val taskTotal: Int,
    val completeTaskTotal: Int,
    val currentTime: String
)
