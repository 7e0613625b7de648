/*
 * Serializable preference entry pairing district, region and community IDs with their names; every
 * field defaults to an empty string, not null.
 */
package com.dalmevio.mse.entity.model.track

import java.io.Serializable

data class PreferItem(
        var district_id: String? = "",//地区ID
        var district: String? = "",
        var region_id: String? = "",//商圈ID
        var region: String? = "",
        var community_id: String? = "",//楼盘ID
        var community: String? = "",
        var type: String? = ""
) : Serializable
