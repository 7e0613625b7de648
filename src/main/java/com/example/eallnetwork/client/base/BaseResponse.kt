package com.example.eallnetwork.client.base

import java.io.Serializable

/**
 * 正确返回的实体和返回结果统一实体
 */
data class BaseResponse<out T>(
    val statusCode: Int,
    val message: String,
    val result: T?
) : Serializable
