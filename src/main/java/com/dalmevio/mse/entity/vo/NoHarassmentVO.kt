/*
 * Pairs a call flag, true unless given, with a required tips string.
 */
package com.dalmevio.mse.entity.vo

data class NoHarassmentVO(
    val ifCall:Boolean=true,
    val tips:String
)
