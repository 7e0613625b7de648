package com.dalmevio.mse.entity.vo.customer_plan

/**
 *
 * @属性: 完成用户信息
 */
data class CompleteUser(val username: String, val person_id: Int, val dept_name: String, val num: Int)
