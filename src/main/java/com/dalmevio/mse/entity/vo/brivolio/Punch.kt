/*
 * Serializable pair of a name and a time string, both defaulting to null.
 */
package com.dalmevio.mse.entity.vo.brivolio

import java.io.Serializable

data class Punch(
    val name: String? = null,
    val time: String? = null
):Serializable
