/*
 * Describes a message's body, click action, extra data, icon, type, style and voice, all nullable.
 */
package com.dalmevio.mse.entity.vo.push

data class MessagePushVO(
        val body: String?,       // 消息内容
        val actionName: String?, // 消息点击动作名称
        val actionValue: Any?,   // 消息点击动作内容
        val data: Any?,          // 消息扩展参数值
        val iconUrl: String?,    // icon
        val type: Int?,
        val style: Int?,
        val voice: String?
)
