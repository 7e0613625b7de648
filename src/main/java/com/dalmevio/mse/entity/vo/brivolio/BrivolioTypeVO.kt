/*
 * Holds a parent record with its BrivolioTypeChildrenVO children. Because isSelected is a
 * constructor property of a data class, toggling it changes equals and hashCode.
 */
package com.dalmevio.mse.entity.vo.brivolio

import java.io.Serializable
import java.util.ArrayList

data class BrivolioTypeVO(
        val attendance_role_id: String,
        val children: ArrayList<BrivolioTypeChildrenVO>,
        val company_id: String,
        val create_time: String,
        val document_id: String,
        val if_deleted: String,
        val name: String,
        val sort: String,
        val update_time: String,
        var isSelected: Boolean = false) : Serializable {
}
