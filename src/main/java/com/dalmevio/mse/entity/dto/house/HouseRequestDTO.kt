/*
 * Data class of nullable request fields; projectType and app_name start with non-null defaults.
 */
package com.dalmevio.mse.entity.dto.house

data class HouseRequestDTO(
    var id: String? = null,
    var projectType: String? = "yzf",
    var keyWords: String? = null,
    var community_id: String? = null,
    var type: String? = null,
    var app_name: String? = "易找房"
)
