/*
 * Holds a mutable, nullable num kept as a String, not a number.
 */
package com.dalmevio.mse.entity.vo

import java.io.Serializable

data class HouseStoreLimitNumVO(
        var num:String?
):Serializable
