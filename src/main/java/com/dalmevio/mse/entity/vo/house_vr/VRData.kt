/*
 * Immutable holder for VR shooting account and user details, all kept as nullable strings.
 */
package com.dalmevio.mse.entity.vo.house_vr

/**
 * Every field defaults to null, so callers may pass any subset by name.
 */
data class VRData(
    val userName123:String? = null,
    //默认密码
    val defaultPass123:String? = null,
    val cancelDecision:String? = null,
    val expireTime:String? = null,
    //拍摄VR的人员用户Id
    val vRShootingUserId:String? = null,
    //拍摄VR的人员用户名
    val vRShootingUserName:String? = null,
    //拍摄VR的人员门店名称
    val vRShootingDeptName:String? = null,
    //登录用户的id
    val loginUserId:String? = null
)
