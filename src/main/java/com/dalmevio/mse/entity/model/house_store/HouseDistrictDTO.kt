/*
 * Holds three nullable identifiers for region, district and community, all null until set.
 */
package com.dalmevio.mse.entity.model.house_store

class HouseDistrictDTO {
    var regionId: String? = null
    var districtId: String? = null
    var communityId: String? = null


}
