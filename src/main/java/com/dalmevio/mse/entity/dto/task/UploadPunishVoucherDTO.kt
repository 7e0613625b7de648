/*
 * Holds a task id together with its list of punish voucher strings.
 */
package com.dalmevio.mse.entity.dto.task

data class UploadPunishVoucherDTO(
        var punishVoucher: List<String>,
        var taskId: Int
)
