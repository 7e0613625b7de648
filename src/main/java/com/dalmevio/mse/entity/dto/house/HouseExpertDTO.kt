/*
 * Data holder whose pageSize defaults to 3, while page, type and communityId start null.
 */
package com.dalmevio.mse.entity.dto.house

data class HouseExpertDTO(var page: Int? = null,
                          var pageSize: Int = 3,
                          var type: String? = null,
                          var communityId:Int? = null)
