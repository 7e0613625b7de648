/*
 * Pairs a list of RentLogList rows with a PageInfo value.
 */
package com.dalmevio.mse.entity.vo.deal_rent

data class RentLogVO(
    val list: List<RentLogList>,
    val pageInfo: PageInfo
)
