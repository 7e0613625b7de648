/*
 * Serializable holder of two nullable URI strings and an optional string map.
 */
package com.dalmevio.mse.entity.bo

import java.io.Serializable

data class FollowAction constructor(
        val uri: String?,
        val postMap: Map<String, String>?,
        val actionUri: String?
) : Serializable
