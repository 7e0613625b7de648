/*
 * Holds one serializable log record that ties deal, client and house codes to user and department
 * details.
 */
package com.dalmevio.mse.entity.vo.deal_rent

import java.io.Serializable

/**
 * All twelve fields are nullable strings, including the creation time and the ids.
 */
data class LogInfo(val clientCode: String?, val content: String?, val createTime: String?, val dealCode: String?,
                   val department: String?,val erpDepartmentId: String?, val erpFkId: String?, val erpUserid: String?,
                   val houseCode: String?,val subtype: String?, val type: String?, val username: String?) : Serializable
