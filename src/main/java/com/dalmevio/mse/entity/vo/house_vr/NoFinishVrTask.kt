package com.dalmevio.mse.entity.vo.house_vr

/**
 * 未完成任务
 *
 * VR自助拍摄参数
 * vrUserName
 * vrUserPwd
 * expireTime 过期时间
 */
data class NoFinishVrTask(
    val count: Int? = null,
    val ifCancelTask: Boolean? = null,
    val taskStatus: String? = null,
    val state: String? = null,
    val createTime: Long? = null,
    val operatorUserName: String? = null,
    val operatorDeptName: String? = null,
    val vRShootingUserName: String? = null,
    val vRShootingUserId: String? = null,
    val vRShootingDeptName: String? = null,

    val vrUserName: String? = null,
    val vrUserPwd: String? = null,

    val cancelDecision: String? = null,
    val expireTime: String? = null
)
