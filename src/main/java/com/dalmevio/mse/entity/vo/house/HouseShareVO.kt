/*
 * Share links and phone for a house; only shareBehaviorId is mutable and optional.
 */
package com.dalmevio.mse.entity.vo.house

data class HouseShareVO(val house_app_url: String,
                        val house_url: String,
                        val phone: String,
                        var shareBehaviorId: String?=null)
