/*
 * Describes one resource entry as an immutable value object whose fields must all be supplied when
 * it is built.
 */
package com.dalmevio.mse.entity.vo.brivolio

/**
 * Every field except distance is a non-null String, so flags such as if_deleted and is_punch and
 * all prices are held as text; unlike PunchInfo, this class is not Serializable.
 */
data class Resource(val attendance_id: String,
                    val community: String,
                    val company_id: String,
                    val create_time: String,
                    val distance: Double,
                    val document_id: String,
                    val fk_code: String,
                    val fk_id: String,
                    val floor: String,
                    val top_floor: String,
                    val if_deleted: String,
                    val is_punch: String,
                    val is_remind: String,
                    val rent_price: String,
                    val rent_unit: String,
                    val sale_price: String,
                    val type: String,
                    val unit_price: String,
                    val update_time: String)
