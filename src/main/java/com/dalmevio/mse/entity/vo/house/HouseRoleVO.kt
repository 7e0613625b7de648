/*
 * Serializable data class grouping role users, action parameters and one user; each defaults to
 * null.
 */
package com.dalmevio.mse.entity.vo.house

import java.io.Serializable
import java.util.ArrayList

data class HouseRoleVO(val roleUserInfo: ArrayList<RoleUserInfo>? = null,
                       val modParams: ActionParams? = null,
                       val userInfo: RoleUserInfo? = null)
    : Serializable
