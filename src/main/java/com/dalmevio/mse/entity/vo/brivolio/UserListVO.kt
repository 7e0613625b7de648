/*
 * Wraps a non-null, mutable ArrayList of UserList entries for serialization.
 */
package com.dalmevio.mse.entity.vo.brivolio

import java.io.Serializable

data class UserListVO(
        val data: ArrayList<UserList>
) :Serializable
