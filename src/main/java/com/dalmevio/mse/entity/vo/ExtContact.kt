/*
 * Holds tel, if_chat and tencentId once, beside a mutable list of nested ExtInfo entries.
 */
package com.dalmevio.mse.entity.vo

import java.util.ArrayList

data class ExtContact(
	val tel: String,
	val if_chat: String,
	val tencentId: String,
	val fk_info: ArrayList<ExtInfo>
) {
	data class ExtInfo(
		val fk_id: String,
		val fk_code: String,
		val type: String,
		val memo: String
	)
}
