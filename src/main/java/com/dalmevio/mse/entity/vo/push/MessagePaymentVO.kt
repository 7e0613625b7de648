/*
 * Groups a total amount string with optional Item entries and type.
 */
package com.dalmevio.mse.entity.vo.push

import com.dalmevio.mse.entity.base.Item

data class MessagePaymentVO(
    val amount: String?,             // 支付总额
    val amountList: List<Item>?,
    val amountType: String?
)
