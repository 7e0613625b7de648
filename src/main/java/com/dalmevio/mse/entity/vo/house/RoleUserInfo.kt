package com.dalmevio.mse.entity.vo.house

import java.io.Serializable

/**
 * 角色用户信息
 *
 */
data class RoleUserInfo(
    val type: String? = null,

    /**
     * 用户ID
     */
    val user_id: String? = null,

    /**
     * 用户名
     */
    val user_name: String? = null,

    /**
     * 部门ID
     */
    val dept_id: String? = null,

    /**
     * 部门名称
     */
    val dept_name: String? = null,

    /**
     * 头像
     */
    val avatar: String? = null,

    /**
     * 角色名
     */
    val roleName: String? = null,
    val action: ActionParams? = null
) : Serializable
