/*
 * Wraps a mutable ArrayList of nested ExtInfo entries.
 */
package com.dalmevio.mse.entity.vo

import java.util.ArrayList

data class DetailChatVO(
	val data: ArrayList<ExtInfo>
) {
	/**
	 * Here if_chat is an Int, while ExtContact stores it as a String.
	 */
	data class ExtInfo(
		val fk_id: String,
		val fk_code: String,
		val type: String,
		val memo: String,
		val tel: String,
		val if_chat: Int,
		val tencentId: String
	)
}
