/*
 * Wraps a non-null ArrayList of ClientList entries in one data field.
 */
package com.dalmevio.mse.entity.vo.brivolio

import java.util.ArrayList

data class ClientListVO(
    val data: ArrayList<ClientList>

)
