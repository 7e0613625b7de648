/*
 * Models a department response as a list of Department entries plus an integer code.
 */
package com.dalmevio.mse.entity.vo

import java.util.ArrayList

data class TIMDepartVO(
        val data: ArrayList<Department>,
        val code: Int) {

    /**
     * Each list entry wraps a single department string.
     */
    data class Department(
            val department: String)
}
