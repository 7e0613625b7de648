/*
 * Serializable data holder for a client's id, code, type and group, where every field is nullable
 * and defaults to null.
 */
package com.dalmevio.mse.entity.vo.brivolio

import java.io.Serializable

data class BrivolioClientVO(
        val client_id:String? = null,
        val client_code:String?= null,
        val type:String?= null,
        val mGroup: Int? = null
): Serializable
