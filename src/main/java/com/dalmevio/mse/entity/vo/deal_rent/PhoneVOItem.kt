/*
 * Holds one phone entry: the tel number and its memo text.
 */
package com.dalmevio.mse.entity.vo.deal_rent

data class PhoneVOItem(
    val memo: String,
    val tel: String
)
