/*
 * Groups a type, a uri and their UriParam, all three required and non-null.
 */
package com.dalmevio.mse.entity.vo

data class Action(
    val type: String,
    val uri: String,
    val uri_param: UriParam
)
