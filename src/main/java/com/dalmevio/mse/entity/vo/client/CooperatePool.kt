/*
 * Serializable cooperation record whose fields all default to null, so an empty instance is valid.
 */
package com.dalmevio.mse.entity.vo.client

import java.io.Serializable

data class CooperatePool(
    val id: String? = null,
    val type: String? = null,
    val key_title: String? = null,
    val cooperation_status: String? = null,
    val initiate_id: String? = null
) : Serializable
