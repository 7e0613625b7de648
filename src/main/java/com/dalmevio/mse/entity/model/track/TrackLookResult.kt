/*
 * Holds one page of TrackVO entries together with the PageInfo for that page.
 */
package com.dalmevio.mse.entity.model.track

import com.dalmevio.mse.entity.base.PageInfo

data class TrackLookResult(
    val list: ArrayList<TrackVO>,
    val pageInfo: PageInfo
)
