/*
 * Serializable data class with optional customerId, taskId and taskType, all defaulting to null.
 */
package com.dalmevio.mse.entity.dto.share

import java.io.Serializable

data class ShareDTO(var customerId: String? = null,var taskId: Int? = null,var taskType: Int? = null):Serializable
