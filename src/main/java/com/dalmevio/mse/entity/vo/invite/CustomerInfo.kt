/*
 * Groups a mutable ArrayList of CustomerInfoVO entries under one nullable customerRelation value.
 */
package com.dalmevio.mse.entity.vo.invite

import java.util.ArrayList

data class CustomerInfo(
        val customerRelation: Int?,
        val customerList: ArrayList<CustomerInfoVO>
)
