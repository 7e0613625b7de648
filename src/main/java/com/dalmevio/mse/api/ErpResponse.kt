/*
 * A serializable response envelope holding a code, a desc and nullable data.
 */
package com.dalmevio.mse.api

import java.io.Serializable

data class ErpResponse<out T>(val code: Int, val desc: String, val data: T?) : Serializable
