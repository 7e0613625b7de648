/*
 * Holds one child entry listed inside BrivolioTypeVO.children; every field is a non-null String
 * except isSelected, a mutable flag that starts false.
 */
package com.dalmevio.mse.entity.vo.brivolio

import java.io.Serializable

data class BrivolioTypeChildrenVO(
        val attendance_role_id: String,
        val attendance_sort_id: String,
        val company_id: String,
        val create_time: String,
        val document_id: String,
        val if_deleted: String,
        val name: String,
        val sort: String,
        val update_time: String,
        var isSelected:Boolean = false) : Serializable {
}
