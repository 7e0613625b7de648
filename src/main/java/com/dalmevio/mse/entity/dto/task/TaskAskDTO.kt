/*
 * Serializable record of nullable task request fields plus a random number.
 */
package com.dalmevio.mse.entity.dto.task

import java.io.Serializable
import kotlin.random.Random

/**
 * Random values from 0 to 29999 usually make otherwise identical instances unequal.
 */
data class TaskAskDTO(
        var requirementsType: Int? = null,
        var taskActionId: Int? = null,
        var taskActionNum: Int? = null,
        var sonItemGroup: String? = null,
        var random: Int = Random.nextInt(0, 30000),
        var askType: String? = null,
        var taskAction: String? = null
) : Serializable
