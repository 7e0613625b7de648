/*
 * Holds four nullable task and coin counts; equality and copy() cover all four.
 */
package com.dalmevio.mse.entity.vo.task

data class TaskSummaryDataVO(
    val availableResourceCoins: Int?,
    val canBeCompletedTaskNum: Int?,
    val obtainedResourceCoins: Int?,
    val taskCompletedNum: Int?,
)
