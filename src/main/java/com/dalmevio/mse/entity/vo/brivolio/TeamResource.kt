/*
 * Serializable person entry: name, type, phone, avatar, department strings and an ActionParams,
 * all nullable and defaulting to null.
 */
package com.dalmevio.mse.entity.vo.brivolio

import com.dalmevio.mse.entity.vo.house.ActionParams
import java.io.Serializable

data class TeamResource(
        val name: String? = null,
        val peopleType: String? = null,
        val phone: String? = null,
        val avatar: String? = null,
        val department: String? = null,
        val action: ActionParams? = null
) :Serializable
