/*
 * Pairs an optional client with an optional list of houses in one serializable object.
 */
package com.dalmevio.mse.entity.vo.brivolio

import com.dalmevio.mse.entity.vo.look_house.HouseJsonVO

import java.io.Serializable
import java.util.ArrayList

data class ResourceInfo(val client: CLResource? = null,
                        val house: ArrayList<HouseJsonVO>? = null): Serializable
