package com.dalmevio.mse.entity.vo.brivolio

import java.util.ArrayList

/**
 * All fields are required and non-null; unlike the other brivolio types, this class is not
 * Serializable.
 */
data class DataList(val attendance_status: String,val chief: ArrayList<Chief>,val document_id: String,val client_code: String,val client_id: String,
                    val house_code: String,val community: String,val customer_name: String,val house_id: String,val plan_end: String,val end_date: String,
                    val start_date: String,val button_pri: Boolean,val position_info: ArrayList<PlanPosition>,val start: String,val type: String)
