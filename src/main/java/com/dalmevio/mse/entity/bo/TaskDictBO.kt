package com.dalmevio.mse.entity.bo

/**
 * 任务工单的一些需要的字典值
 * */
data class TaskDictBO constructor(
    val itemCode: Int?,
    val itemValue: String?
)
