/*
 * Pairs a name and status with separate, non-null lists of visit and follow records.
 */
package com.dalmevio.mse.entity.vo.client

import com.dalmevio.mse.entity.vo.house.FollowDataVO

data class CooperationLookVO(
    val name:String,
    val status: String,
    val visitInfo: ArrayList<FollowDataVO>,
    val followInfo: ArrayList<FollowDataVO>
)
