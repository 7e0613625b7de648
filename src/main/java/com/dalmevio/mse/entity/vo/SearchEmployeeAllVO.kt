/*
 * Response pairing a code with a flat EmployeeVO list, with no count.
 */
package com.dalmevio.mse.entity.vo

import com.tencent.qcloud.tim.uikit.modules.contact.EmployeeVO

import java.util.ArrayList

data class SearchEmployeeAllVO(
    val data: ArrayList<EmployeeVO>,
    val code: Int
)
