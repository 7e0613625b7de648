package com.dalmevio.mse.entity.vo.customer_plan

/**
 * 拉新任务完成度
 * 人员信息
 */
data class NewUserInfo(
    val username: String,     //人员姓名
    val person_id: Int,       //人员id
    val dept_name: String,     //部门名称
    val num: Int,             //加人数量
    var ranking: Int,
)
