/*
 * Mutable holder linking a record id and task id to a string list.
 */
package com.dalmevio.mse.entity.dto.task

data class ModifyPunishVoucherDTO(
        var id: Int,
        var punishVoucher: MutableList<String>,
        var taskId: Int
)
