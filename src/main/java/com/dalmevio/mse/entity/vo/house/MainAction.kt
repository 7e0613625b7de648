/*
 * Immutable action entry with title, type, target uri and messages; every field defaults to null,
 * so any subset may be supplied.
 */
package com.dalmevio.mse.entity.vo.house

data class MainAction(
        val title: String? = null,
        val type: String? = null,
        val uri: String? = null,
        val icon: String? = null,
        val select: String? = null,
        val post: String? = null,
        val errorMsg: String? = null,
        val uri_param: Any? = null,
        val back_index: String? = null,
        val msg: String? = null
)
