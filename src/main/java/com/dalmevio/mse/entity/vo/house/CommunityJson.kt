/*
 * A Serializable holder of nullable district, region and community names and ids, with no default
 * values.
 */
package com.dalmevio.mse.entity.vo.house

import java.io.Serializable

class CommunityJson(val district: String?, val district_id: String?, val region: String?, val region_id: String?, val community: String?, val community_id: String?) : Serializable
