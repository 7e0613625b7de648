/*
 * Records one follow-up entry on a deal as a serializable value with only nullable fields.
 */
package com.dalmevio.mse.entity.vo.deal_rent

import java.io.Serializable

/**
 * The two dates are raw strings and are never parsed here.
 */
data class FollowInfo(val content: String?, val createTime: String?, val dealCode: String?, val department: String?,
                      val followUpDate: String?,val followWay: String?, val type: String?, val username: String?) : Serializable
