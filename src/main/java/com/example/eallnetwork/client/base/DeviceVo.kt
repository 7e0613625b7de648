/*
 * Holds a device's model, brand, system, platform and version, each nullable.
 */
package com.example.eallnetwork.client.base

data class DeviceVo(
    val model: String?,
    val brand: String?,
    val system: String?,
    val platform: String?,
    val version: String?,
)
