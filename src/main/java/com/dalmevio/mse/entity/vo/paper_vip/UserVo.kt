/*
 * Serializable user record whose name, user id and department id all default to null.
 */
package com.dalmevio.mse.entity.vo.paper_vip

import java.io.Serializable

data class UserVo(
        val username: String? = null,
        val user_id: String? = null,
        val department_id: String? = null) : Serializable
