/*
 * Carries one punch record as a flat, serializable value object in which every field is optional
 * text.
 */
package com.dalmevio.mse.entity.vo.brivolio

import java.io.Serializable

/**
 * Each property defaults to null, so callers can build it by naming only the fields they have;
 * coordinates, times and status stay as raw strings and are never parsed or checked.
 */
data class PunchInfo(val attendance_id:String?=null,
                     val user_id:String?=null,
                     val username:String?=null,
                     val department_id:String?=null,
                     val auth_image:String?=null,
                     val document_id:String?=null,
                     val resource_id:String?=null,
                     val memo:String?=null,
                     val house_code:String?=null,
                     val position:String?=null,
                     val update_time:String?=null,
                     val latitude:String?=null,
                     val longitude:String?=null,
                     val punch_way:String?=null,
                     val status :String?=null):Serializable
