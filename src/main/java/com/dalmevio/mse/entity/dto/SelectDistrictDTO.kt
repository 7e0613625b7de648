/*
 * Groups a district and its region, each with name and id, plus the communities listed under it.
 */
package com.dalmevio.mse.entity.dto

import java.util.ArrayList

class SelectDistrictDTO{
    var community: ArrayList<CommunityInfo>? = null
    var district: String? = null
    var district_id: String? = null
    var region: String? = null
    var region_id: String? = null

    data class CommunityInfo(
            val community_id: String,
            val community: String
    )
}
