/*
 * Holds an optional name and an optional list of string values.
 */
package com.dalmevio.mse.entity.model.track

data class ProfileDesc(val name: String? = null, val value: ArrayList<String>? = null)
