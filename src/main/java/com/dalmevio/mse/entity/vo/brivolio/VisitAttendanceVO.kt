/*
 * Immutable visit-attendance record whose fields all default to null, so it can be built from
 * partial data. Dates and times are plain strings, and house_info can hold several houses.
 */
package com.dalmevio.mse.entity.vo.brivolio

data class VisitAttendanceVO(val chief: ChiefVO? = null,
                             val client_code: String? = null,
                             val fk_type: String? = null,
                             val house_info: List<HouseInfo>? = null,
                             val watch_date: String? = null,
                             val client_id: String? = null,
                             val watch_date_type:String? = null,
                             val watch_time: String? = null)
