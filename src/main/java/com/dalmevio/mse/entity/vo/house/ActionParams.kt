/*
 * A Serializable bundle of optional action fields; every String defaults to null, uri_param
 * accepts any type, and back_index defaults to zero.
 */
package com.dalmevio.mse.entity.vo.house

import java.io.Serializable

data class ActionParams(
        val type: String? = null,
        val uri: String? = null,
        val select: String? =null,
        val uri_param: Any? = null,
        val buttonName: String? = null,
        val ownerName: String? = null,
        val clientName: String? = null,
        val msg: String? = null,
        val back_index: Int = 0
) : Serializable
