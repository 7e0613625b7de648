/*
 * Holds the fields of one follow record and implements Serializable, so instances can go through
 * Java serialization.
 */
package com.dalmevio.mse.entity.vo.house_verify

import java.io.Serializable

/**
 * Only userId, departmentId and type lack defaults and are non-null, so every constructor call
 * must pass them.
 */
data class RecordDataVO(
    val followId: String? = null,
    val followTime: String? = null,
    val follow_way: String? = null,
    val voiceUrl: String? = null,
    val voiceText: String? =null,
    val qjHiddenId: String? = null,
    val houseCode: String? = null,
    val houseId: String? = null,
    val house_code: String? = null,
    val username: String? = null,
    val userId: String,
    val departmentId: String,
    val type: String
) : Serializable
