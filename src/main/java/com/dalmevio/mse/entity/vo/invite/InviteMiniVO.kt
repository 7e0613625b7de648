/*
 * Three required strings, plus a shareBehaviorId that defaults to null when omitted.
 */
package com.dalmevio.mse.entity.vo.invite

data class InviteMiniVO(
    val inviteUrl: String,
    val imgUrl: String,
    val inviteTitle: String,
    val shareBehaviorId:String? = null
)
