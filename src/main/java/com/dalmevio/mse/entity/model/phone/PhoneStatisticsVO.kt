/*
 * Per-user call totals: counts, valid and invalid splits, total duration and virtual numbers.
 */
package com.dalmevio.mse.entity.model.phone

data class PhoneStatisticsVO(
    val mun: Int,  //总数量
    var totalDuration: Int,
    val username: String,
    val department: String,
    val validNum: Int, //有效数量
    val invalidNum: Int,  //无效数量
    val virtualNumber: List<VirtualNumberVO>?
)
