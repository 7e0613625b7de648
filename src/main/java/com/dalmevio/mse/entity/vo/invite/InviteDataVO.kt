/*
 * Immutable data record for one customer, with every field nullable and bindTime kept as a String
 * rather than a date type.
 */
package com.dalmevio.mse.entity.vo.invite

data class InviteDataVO(
        val customerAvatar: String?,// 头像
        val customerPhone: String?,
        val bindTime: String?,
        val customerId: Int?,
        val tencentId: String?,
        val wechatName: String?

)
