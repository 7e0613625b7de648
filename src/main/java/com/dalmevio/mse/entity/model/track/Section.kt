/*
 * Every field is nullable and defaults to null, so any subset can be supplied.
 */
package com.dalmevio.mse.entity.model.track

data class Section(val up: Int? = null, val down: Int? = null, val type: String? = null, val memo: String? = null, val max: Int? = null, val min: Int? = null, val name: String? = null)
