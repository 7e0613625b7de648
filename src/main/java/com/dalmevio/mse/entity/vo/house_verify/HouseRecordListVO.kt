/*
 * Pairs an optional Statistic count with an optional list of RecordDataVO records.
 */
package com.dalmevio.mse.entity.vo.house_verify

import java.util.ArrayList

data class HouseRecordListVO(
    val statistic: Statistic? = null,
    val data: ArrayList<RecordDataVO>? = null
)
