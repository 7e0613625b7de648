package com.dalmevio.mse.entity.vo.house

import java.io.Serializable

/**
 * 隐藏钥匙的信息
 */
data class KeyHidden(
    val houseKeyUserId: Int, //用户id
    val houseKeyDeptName: String, //用户部门
    val houseKeyHiddenAction:ActionParams,
    val houseKeyUserName: String //持有者
) : Serializable
