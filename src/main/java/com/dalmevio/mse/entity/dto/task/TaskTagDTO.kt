package com.dalmevio.mse.entity.dto.task

/**
 * 任务标签
 */
data class TaskTagDTO(
        val tagName: String
)
