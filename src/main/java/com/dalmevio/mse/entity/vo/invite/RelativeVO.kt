/*
 * Pairs optional CustomerInfo and UserInfo lists; each defaults to null, not an empty list.
 */
package com.dalmevio.mse.entity.vo.invite

import java.util.ArrayList

data class RelativeVO(
        val customerInfo: ArrayList<CustomerInfo>? = null,
        val userInfo: ArrayList<UserInfo>? = null
)
