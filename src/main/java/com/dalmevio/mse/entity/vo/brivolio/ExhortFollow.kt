/*
 * Holds a nullable name and time, both defaulting to null; Serializable.
 */
package com.dalmevio.mse.entity.vo.brivolio

import java.io.Serializable

data class ExhortFollow(val name: String? = null,val time: String? = null): Serializable
