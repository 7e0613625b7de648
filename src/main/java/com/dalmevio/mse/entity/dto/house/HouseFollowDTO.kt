/*
 * Carries a follow-up query for one house and client over a time window.
 */
package com.dalmevio.mse.entity.dto.house

/**
 * end_time defaults to the current epoch time in seconds.
 */
data class HouseFollowDTO(var house_id: String? = null, var start_time: Long? = null, var end_time: Long? = System.currentTimeMillis() / 1000, var pri_data: String? = null, var client_id: String? = null)
