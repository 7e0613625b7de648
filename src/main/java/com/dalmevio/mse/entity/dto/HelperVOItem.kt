/*
 * Serializable read-only record whose id_from_qj defaults to null and type defaults to "2"; all
 * other fields are required.
 */
package com.dalmevio.mse.entity.dto

import java.io.Serializable

data class HelperVOItem(
    val department_id: String,
    val user_id: String,
    val department: String,
    val id_from_qj: String? = null,
    val avatar: String,
    val type: String="2",
    val username: String
):Serializable
