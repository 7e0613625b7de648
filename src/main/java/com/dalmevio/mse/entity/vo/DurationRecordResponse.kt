package com.dalmevio.mse.entity.vo

/**
 * @description:带看记录响应实体类
 */
data class DurationRecordResponse(
	val statusCode: Int,
	val message: String,
	val result: DurationRecordVO
)
