/*
 * Serializable user entry; avatar, department, id_from_qj and username are required, other fields
 * default to null.
 */
package com.dalmevio.mse.entity.vo.brivolio

import java.io.Serializable

data class UserList(
        val avatar: String,
        val department: String,
        val id_from_qj: String,
        val department_id: String? = null,
        val id: String? = null,
        val tel: String? = null,
        val username: String
) : Serializable
