package com.dalmevio.mse.entity.vo.customer_plan

/**
 *
 * @属性: 日任务数完成情况
 */
data class CompleteData(val createDate: String, val taskNum: Int, val completeNum: Int)
