/*
 * Holds one share record: house list id, viewed flag and share time.
 */
package com.dalmevio.mse.entity.model.track

data class ShareRecordVO(
    val houseListId: String,
    val isViewed: Int,
    val shareTime: Long
)
