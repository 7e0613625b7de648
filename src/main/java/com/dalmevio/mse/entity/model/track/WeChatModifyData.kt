/*
 * Holds optional customer fields plus min/max bounds for pay, area and rooms, as a Serializable
 * value.
 */
package com.dalmevio.mse.entity.model.track

import java.io.Serializable

/**
 * All fields but preferRegionJson default to null, so that one must always be passed, even as
 * null; the six bounds are var, and each min and max pair is stored as given.
 */
data class WeChatModifyData(val customer_id:String? = null, val activeStatus:String? = null,
                            val customerStatus:String? = null, val userType:String? = null,
                            val remark:String? = null,val rank:String? = null,
                            var payMax: Int? = null,var payMin: Int? = null,
                            var areaMin: Int? = null,var areaMax: Int? = null,
                            var roomMin: Int? = null,var roomMax: Int? = null,
                            val preferRegionJson:ArrayList<PreferItem>?):Serializable
