/*
 * Three strings that, unlike the nullable fields of the other records, must never be null.
 */
package com.dalmevio.mse.entity.vo.invite

data class UserInfo(
        val username: String,
        val avatar: String,
        val deptName: String
)
