/*
 * Mutable payload grouping device and session fields with an optional ScanInfo list; every field
 * has a default, so it can be built with no arguments.
 */
package com.dalmevio.mse.entity.dto

data class PackageListDTO(
        var collectTime: String? = null,
        var mac: String = "",
        var token: String? = null, var deviceId: String = "",
        var version: String = "",
        var platformType: Int = 2,
        var scanInfoList: List<ScanInfo>? = null,
        var userId: Int? = null
)
