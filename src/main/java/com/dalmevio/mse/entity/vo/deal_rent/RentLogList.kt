/*
 * Holds one log row; its create and update times stay plain strings.
 */
package com.dalmevio.mse.entity.vo.deal_rent

data class RentLogList(
    val content: String,
    val createTime: String,
    val departmentName: String,
    val updateTime: String,
    val username: String
)
