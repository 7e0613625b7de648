/*
 * Serializable named, typed entry whose data field accepts any object, including null, and whose
 * fields all default to null.
 */
package com.dalmevio.mse.entity.vo.brivolio

import java.io.Serializable

data class BrivolioDataVO(
        val name:String? = null,
        val type:String? = null,
        val is_punch:String? = null,
        val data:Any? = null
): Serializable
