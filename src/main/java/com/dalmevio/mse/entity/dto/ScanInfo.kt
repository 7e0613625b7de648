/*
 * Pairs a scan name with its scan time, both as text.
 */
package com.dalmevio.mse.entity.dto

data class ScanInfo(
    var scanName: String,
    var scanTime: String)
