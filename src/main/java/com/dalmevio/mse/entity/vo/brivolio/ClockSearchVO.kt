/*
 * Holds nullable house fields with mixed snake_case and camelCase names; Serializable permits Java
 * serialization.
 */
package com.dalmevio.mse.entity.vo.brivolio

import java.io.Serializable

data class ClockSearchVO(
    val type: String? = null,
    val fk_id: String? = null,
    val house_code: String? = null,
    val house_name: String? = null,
    val housePrice: String? = null,
    val houseAveragePrice: String? = null
) : Serializable
