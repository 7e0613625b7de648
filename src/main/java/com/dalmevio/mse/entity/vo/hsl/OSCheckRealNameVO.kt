package com.dalmevio.mse.entity.vo.hsl

/**
 * OS检查已实名
 * @property basicId Int?
 * @property realName Int?
 * @property customerIdentNo String?
 * @property identityCard String?
 */
data class OSCheckRealNameVO (
        val basicId: Int?,
        val realName: Int?,
        val customerIdentNo: String?,
        val identityCard: String?
)
