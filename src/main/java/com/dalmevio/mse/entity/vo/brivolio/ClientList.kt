/*
 * Holds a client's id, code and type; every field is nullable, defaulting to null.
 */
package com.dalmevio.mse.entity.vo.brivolio

data class ClientList(
    val client_id: String? = null,
    val client_code: String? = null,
    val type: String? = null
)
