package com.dalmevio.mse.entity.vo

/**
 * @description:带看记录实体类
 */
data class DurationRecordVO(
	val list: List<RecordList>,
	val pageInfo: PageInfo
)
