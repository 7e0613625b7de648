/*
 * Data holder whose fields are all nullable and have defaults, so callers can supply any subset of
 * them by name.
 */
package com.dalmevio.mse.entity.vo.house_vr

data class TalvoNoOrderVO(
    val count: Int? = null,
    val username: String? = null,
    val pwd: String? = null,
    var houseCode: String? = null,
    val status: String? = null,
    val createTime: Long? =null,
    val taskStatus: String? = null,
    val orderUserId: String? = null,
    val orderUsername: String? = null,
    val orderDeptName: String? = null,
    val photographerUserId: String? = null,
    val photographerUsername: String? = null,
    val photoDeptName: String? = null,
    val cancelPri: Boolean? = false,
    val zqUserInfo: ZQUserInfo? = null,
    val zqUrl: String? = null,
    val cancelDecision: String? = null,
    val expireTime: String? = null,
    val noFinishVrTask: NoFinishVrTask? = null,
    val loginUserId: String? = null
)
