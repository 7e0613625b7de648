/*
 * Holds a mutable ArrayList of DepartmentVO alongside an integer code.
 */
package com.dalmevio.mse.entity.vo

import com.tencent.qcloud.tim.uikit.modules.contact.DepartmentVO

data class OrganizationVO(
    val data:ArrayList<DepartmentVO>,
    val code:Int
)
