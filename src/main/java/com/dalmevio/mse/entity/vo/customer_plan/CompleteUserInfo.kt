package com.dalmevio.mse.entity.vo.customer_plan

/**
 *
 * @功能: 用户总任务完成情况信息
 */
data class CompleteUserInfo(val username: String, val person_id: Int, val dept_name: String, val num: Int, var ranking: Int)
