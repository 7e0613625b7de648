/*
 * Serializable name and time pair; both fields are nullable and default to null.
 */
package com.dalmevio.mse.entity.vo.brivolio

import java.io.Serializable

data class EndEgress(val name: String? = null,val time: String? = null): Serializable
