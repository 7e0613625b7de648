/*
 * Serializable pair of an optional name and time, both null by default.
 */
package com.dalmevio.mse.entity.vo.brivolio

import java.io.Serializable

data class BeforeFollow(val name: String? = null, val time: String? = null):Serializable{}
