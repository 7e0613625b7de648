package com.dalmevio.mse.entity.vo.brivolio

// 查询门店信息
data class StorePositionVO(
        val dept_id: String? = null,
        val dept_name: String? = null,
        val latitude: String? = null,
        val longitude: String? = null,
        val type: String? = null
)
