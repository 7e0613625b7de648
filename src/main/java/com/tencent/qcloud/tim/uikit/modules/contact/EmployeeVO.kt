package com.tencent.qcloud.tim.uikit.modules.contact

import java.io.Serializable

/**
 * One employee of the organisation lists and searches; id_from_qj is the employee's IM user id.
 * Serializable because contact rows carry their department's employees between screens.
 */
data class EmployeeVO(
    val id_from_qj: String,
    val username: String,
    val avatar: String?,
    val tel: String?,
    val department: String?
) : Serializable
