package com.dalmevio.mse.entity.vo.lordatec

import java.io.Serializable

/** The reply of /data/getAllDepartmentAndUser: every user with the name of the department. */
data class DepartmentResponse(val data: DataVO) : Serializable {
    data class DataVO(val user: ArrayList<UserInfo>) : Serializable {
        data class UserInfo(val username: String, val department: String, val id: String? = null) : Serializable
    }
}
