package com.example.eallnetwork.client.base

import java.io.Serializable

/**
 * 百度接口返回结果的统一实体
 */
data class BaiduBaseResponse<out T>(
    val error_code: Int,
    val error_msg: String,
    val log_id: String,
    val timestamp: String,
    val cached: String,
    val result: T?
) : Serializable
