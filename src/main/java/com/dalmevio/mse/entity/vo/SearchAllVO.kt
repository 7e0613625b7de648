/*
 * Models a search response: a code, a list of EmployeeVO results and a separate count.
 */
package com.dalmevio.mse.entity.vo

import com.tencent.qcloud.tim.uikit.modules.contact.EmployeeVO

import java.util.ArrayList

data class SearchAllVO(
    val data: SearchVO,
    val code: Int
) {
    data class SearchVO(
        val data: ArrayList<EmployeeVO>,
        val statistic: Static
    ) {
        /**
         * The count is stored, not computed from the list size.
         */
        data class Static(
            val count: Int
        )
    }
}
