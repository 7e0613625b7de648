/*
 * Serializable name-and-time pair; both fields default to null when omitted.
 */
package com.dalmevio.mse.entity.vo.brivolio

import java.io.Serializable

data class StartEgress(
        val name: String? = null,
        val time: String? = null
): Serializable
