/*
 * Smaller action entry: title, type, uri, parameter and message, all defaulting to null.
 */
package com.dalmevio.mse.entity.vo.house

data class OtherAction(
        val title: String? = null,
        val type: String? = null,
        val uri: String? = null,
        val uri_param: Any? = null,
        val msg: String? = null
)
