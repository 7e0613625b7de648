/*
 * Serializable record of nullable string ids, times, a deletion flag and user profile fields, plus
 * an optional ActionParams action.
 */
package com.dalmevio.mse.entity.vo.brivolio

import com.dalmevio.mse.entity.vo.house.ActionParams

import java.io.Serializable

/**
 * Every property defaults to null, so any subset can be supplied; a non-null action must itself be
 * serializable for a Chief to serialize.
 */
data class Chief(
        val attendance_id: String? = null,
        val company_id: String? = null,
        val create_time: String? = null,
        val department_id: String? = null,
        val document_id: String? = null,
        val if_deleted: String? = null,
        val type: String? = null,
        val update_time: String? = null,
        val user_id: String? = null,
        val avatar: String? = null,
        val department: String? = null,
        val username: String? = null,
        val action: ActionParams? = null
) : Serializable
