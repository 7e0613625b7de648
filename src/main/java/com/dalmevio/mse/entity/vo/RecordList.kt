/*
 * Holds one record as fourteen strings, so time, duration and deletion values arrive as unparsed
 * text.
 */
package com.dalmevio.mse.entity.vo

/**
 * Generated equality and copy cover every field.
 */
data class RecordList(
    val companyId: String,
    val createTime: String,
    val departmentId: String,
    val deptName: String,
    val duration: String,
    val fkCode: String,
    val fkId: String,
    val followId: String,
    val id: String,
    val ifDeleted: String,
    val resourceType: String,
    val updateTime: String,
    val userId: String,
    val username: String
)
