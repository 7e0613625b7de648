package com.dalmevio.mse.entity.vo.lordatec

import java.io.Serializable

/**
 * The area tree of /data/getAllCommunityList and /data/getBusiness: a district holds its regions
 * (each with its communities) and its business areas. isSelected is the list's own check state.
 * Equality is by name and id, so a selection read back from storage matches the loaded items.
 */
data class District(var district: String, var id: String) : Serializable {
    var isSelected = false
    var relevance_region: ArrayList<DistrictRegion>? = null
    var business_list: ArrayList<DistrictBusiness>? = null
}

data class DistrictRegion(var region: String, var id: String) : Serializable {
    var isSelected = false
    var district_id: String? = null
    var relevance_community: ArrayList<DistrictCommunity>? = null
}

data class DistrictCommunity(var community: String, var id: String) : Serializable {
    var isSelected = false
    var district_id: String? = null
    var region_id: String? = null
}

data class DistrictBusiness(var id: String, var business_name: String?) : Serializable {
    var isSelected = false
    var district_id: String? = null
}
