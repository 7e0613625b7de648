/*
 * Defines each notification category with its numeric type id, display name and drawable resource,
 * used both to look up a type and to build the category list.
 */
package com.dalmevio.mse.constant

import com.taizou.yfsaas.R

/**
 * Declaration order is not typeId order (8 and 9 come before 2), and values() follows declaration
 * order, so this order sets the row order of loadNotifyList.
 */
enum class NoticeTypeEnum(var typeId: Int, var typeName: String, var typeIcon: Any) {
    MESSAGE_SYSTEM(1, "系统消息", R.drawable.ic_notify_system),
    DIVIDE_SYSTEM(8, "分成通知", R.drawable.ic_notify_divide),
    ROLE_CHANGE_SYSTEM(9, "角色变更通知", R.drawable.ic_role_change),
    LOOK_HOUSE_SYSTEM(2, "看房通知", R.drawable.ic_notify_look_house),
    PAYMENT_SYSTEM(3, "支付助手", R.drawable.ic_notify_payment),
    CONTRACT_SYSTEM(4, "合同助手", R.drawable.ic_notify_contract),
    APPROVAL_SYSTEM(5, "审批通知", R.drawable.ic_notify_approval),
    SCHEDULE_SYSTEM(7, "待办通知", R.drawable.ic_notify_schedule),

    FOLLOW_SHARE(10, "跟进共享", R.drawable.ic_follow_share),

    COLLABORATE_SYSTEM(11, "合作通知", R.drawable.ic_collaborate)

}
