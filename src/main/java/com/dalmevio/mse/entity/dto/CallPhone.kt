/*
 * Serializable pair of a mutable callId and a read-only url.
 */
package com.dalmevio.mse.entity.dto

import java.io.Serializable

class CallPhone constructor(
    var callId :String?,
    val url:String?
):Serializable
