/*
 * Token request fields: app_id has a fixed default, and the other three are mutable and start
 * null.
 */
package com.dalmevio.mse.entity.dto.house_vr

data class TakeLookTokenDTO(
        val app_id:String="YOUR_APP_ID",
        var timestamp: String?=null,
        var request_id: String?=null,
        var sign: String?=null
)
