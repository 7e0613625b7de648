package com.tencent.qcloud.tim.uikit.modules.contact

/**
 * One department of the organisation lists (chatOnline/departmentAndUser, userOfSelectDepartment):
 * its users, and how many users it counts with its sub-departments.
 */
data class DepartmentVO(
    val id: String,
    val department: String,
    val user_list: ArrayList<EmployeeVO>,
    val user_count: Int
)
