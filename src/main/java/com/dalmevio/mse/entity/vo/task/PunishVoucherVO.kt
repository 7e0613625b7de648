package com.dalmevio.mse.entity.vo.task

import java.util.ArrayList

/**
 * 犯错凭证
 * @property taskId Int 考核id
 * @property id Int 凭证id
 * @property people String? 员工
 * @property uploadTime String? 上传时间
 * @property punishVoucher ArrayList<String>? 凭证图片
 * @property reviewer String? 审核人
 * @property auditTime String? 审核时间
 * @property auditResult Boolean? 审核结果
 * @property failReason String? 不通过原因
 */
data class PunishVoucherVO(val auditResult: Boolean? = null, val auditTime: String? = null,
        val failReason: String? = null, val id: Int, val people: String? = null,
        val punishVoucher: ArrayList<String>? = null, val reviewer: String? = null, val taskId: Int,
        val uploadTime: String? = null)
