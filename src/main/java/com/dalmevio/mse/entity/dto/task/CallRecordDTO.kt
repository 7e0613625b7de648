/*
 * Mutable data class pairing an integer time type with a task id.
 */
package com.dalmevio.mse.entity.dto.task

data class CallRecordDTO(
        var timeType: Int,
        var taskId: Int
)
