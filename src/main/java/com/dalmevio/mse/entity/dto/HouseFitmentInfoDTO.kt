/*
 * Serializable fitment entry where area and price must be passed, possibly null, and the other
 * three default to null.
 */
package com.dalmevio.mse.entity.dto

import java.io.Serializable

data class HouseFitmentInfoDTO(
    var type: String? = null,
    var area: String?,
    var ifProperty: Boolean? = null,
    var price: String?,
    var parkSpaceType: String? = null
) : Serializable
