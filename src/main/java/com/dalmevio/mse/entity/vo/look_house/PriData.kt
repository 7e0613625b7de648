package com.dalmevio.mse.entity.vo.look_house

/**
 * 隐私数据
 * @param type 带看隐私数据隐藏类型
 * @param user_id 隐私可见用户限定
 * @param department_id 隐私可见部门限定
 * */
data class PriData(val type: String?,
                   val user_id: String?,
                   val department_id: String?)
