/*
 * Wraps a typed, nullable payload with a message, an integer code and a detail, and is marked
 * Serializable.
 */
package com.example.eallnetwork.client.base

import java.io.Serializable

data class ZQVRBaseResponse<T>(
    val msg: String?,
    val code: Int,
    val data: T?,
    val detail: String?,
) : Serializable
