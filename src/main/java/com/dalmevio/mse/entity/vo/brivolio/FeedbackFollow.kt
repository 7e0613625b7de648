/*
 * Serializable record of an optional name and time, each defaulting to null.
 */
package com.dalmevio.mse.entity.vo.brivolio

import java.io.Serializable

data class FeedbackFollow(val name: String? = null,val time: String? = null): Serializable
