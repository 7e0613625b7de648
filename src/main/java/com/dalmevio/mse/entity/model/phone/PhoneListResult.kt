/*
 * Result pairing an ArrayList of PhoneListVO with its PageInfo; both are required.
 */
package com.dalmevio.mse.entity.model.phone

import java.util.ArrayList

data class PhoneListResult(
        val list: ArrayList<PhoneListVO>,
        val pageInfo: PageInfo
)
