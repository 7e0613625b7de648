/*
 * Holds one call record joined with its listing: call outcome, both numbers, recording link and
 * the listing's price, area and community.
 */
package com.dalmevio.mse.entity.model.phone

/**
 * Only name is reassignable; documentId lacks a default, so callers omitting voiceText must name
 * arguments.
 */
data class PhoneListVO(
    var name: String?,
    val type: String?,
    val gender: String?,
    val duration: Int?,
    val startTime: Long?,
    val fkId: String?,
    val fkCode: String?,    //房源编号
    val fkType: String?,
    val community: String?, //所在小区
    val callType: Int?,     //呼叫类型
    val ifCall: Boolean?,   //是否接通
    val calledTel: String?, //被叫号码
    val callerTel: String?, //主叫号码
    val price: String?,     // 出售,出租价格
    val room: String?,
    val area: String?,         // 平米数
    val voiceUrl: String?,  // 音频地址
    val voiceText: String? = null,
    val documentId: String?, // 录音ID
    val tips: String? = null, // 呼叫提示
    val callNumTips: String? = null, // 呼叫通知
    val telStatus: String? = null, // 当前号码状态
)
