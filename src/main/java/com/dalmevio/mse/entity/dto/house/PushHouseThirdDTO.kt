/*
 * Pairs a house id with a platform code and that platform's id, all nullable.
 */
package com.dalmevio.mse.entity.dto.house

data class PushHouseThirdDTO(

    var house_id: String? = null,
    var platform: String? = null, //："58",
    var platformUniqueId: String? = null

)
