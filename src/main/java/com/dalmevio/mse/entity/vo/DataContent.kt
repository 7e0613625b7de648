/*
 * Immutable data class; equals, hashCode and copy cover all eight properties.
 */
package com.dalmevio.mse.entity.vo

data class DataContent(
	val community: String,
	val price: String,
	val room: String,
	val area: String,
	val username: String,
	val phone: String,
	val shortUrl: String,
	val imgUrl: List<String>
)
