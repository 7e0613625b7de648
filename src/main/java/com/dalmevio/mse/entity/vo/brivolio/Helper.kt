/*
 * Serializable record that pairs attendance and approval document ids with the company, department
 * and user details of one person, plus an optional action. Every field is nullable and defaults to
 * null, and times and the deletion flag are kept as plain strings.
 */
package com.dalmevio.mse.entity.vo.brivolio

import com.dalmevio.mse.entity.vo.house.ActionParams
import java.io.Serializable

data class Helper(
        val attendance_id:String?=null, //外勤id
        val company_id:String?=null,
        val create_time:String?=null,
        val department_id:String?=null,
        val document_id:String?=null,//外勤审批id
        val if_deleted:String?=null,
        val id_from_qj:String?=null,
        val type:String?=null,
        val update_time:String?=null,
        val avatar:String?=null,
        val department:String?=null,
        val user_id:String?=null,
        val username:String?=null,
        val action: ActionParams? = null
): Serializable
