/*
 * Immutable data record for one customer entry, with every field nullable, including both ids.
 */
package com.dalmevio.mse.entity.vo.invite

data class CustomerInfoVO(
        val customerId: Int?,
        val higherSharer: Int?,
        val customerRelation: Int?,
        val wechatAvatar: String?,
        val wechatName: String?
)
