package com.dalmevio.mse.entity.vo.customer_plan

/**
 *
 * @属性: 完成情况数据
 */
data class CompleteDataVO(val completeData: ArrayList<CompleteData>, val completeTotal: Int)
