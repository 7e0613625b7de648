/*
 * Immutable record for one position entry; Kotlin callers must supply all fourteen fields, and
 * none may be null.
 */
package com.dalmevio.mse.entity.vo.brivolio

/**
 * Latitude and longitude are stored as strings; only distance is numeric.
 */
data class Position(
    val attendance_id: String,
    val company_id: String,
    val create_time: String,
    val dept_id: String,
    val distance: Double,
    val document_id: String,
    val if_deleted: String,
    val is_punch: String,
    val is_remind: String,
    val latitude: String,
    val longitude: String,
    val position: String,
    val type: String,
    val update_time: String
)
