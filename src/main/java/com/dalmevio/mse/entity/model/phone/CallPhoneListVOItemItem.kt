/*
 * Holds one phone entry: its action, whether it can be called, and its stored and shown numbers.
 */
package com.dalmevio.mse.entity.model.phone

import com.dalmevio.mse.entity.ActionEntityQj

data class CallPhoneListVOItemItem(
    val action: ActionEntityQj,
    val btag_mark: String, //业主
    val disturb: String?, // 免扰次数
    val if_call: Boolean,  // 是否能拨打
    val memo: String?, // 分组
    val real_tel: String,
    val show_tel: String, // 取消隐号后显示的
    val status: String?, // 禁用
)
