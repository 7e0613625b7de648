/*
 * Holds a nullable integer id and a nullable name; equality compares both.
 */
package com.dalmevio.mse.entity.vo.task

data class TaskTagVO(
    val id: Int?,
    val name: String?,
)
