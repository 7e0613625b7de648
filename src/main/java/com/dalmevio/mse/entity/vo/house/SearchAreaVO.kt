/*
 * Holds a nullable area ID, name and type; unlike its neighbours it is not Serializable.
 */
package com.dalmevio.mse.entity.vo.house

class SearchAreaVO(
    val areaId: String?,
    val areaName: String?,
    val type: String?
)
