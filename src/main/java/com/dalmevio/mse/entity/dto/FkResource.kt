/*
 * Holds one nullable ClientItem and a HouseItem list that starts empty.
 */
package com.dalmevio.mse.entity.dto

import java.io.Serializable

data class FkResource(
    var client: ClientItem?,
    var house: ArrayList<HouseItem> = ArrayList()
) : Serializable
