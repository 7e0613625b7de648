/*
 * Bundles an optional URI, ActionEntity and string map, each nullable and defaulting to null, as a
 * Serializable value.
 */
package com.dalmevio.mse.entity.vo

import com.dalmevio.mse.entity.ActionEntity
import java.io.Serializable

data class FollowVO(
    var finalUri:String?=null,
    var actionEntity: ActionEntity?=null,
    var mapPost: Map<String, String>?=null
):Serializable
