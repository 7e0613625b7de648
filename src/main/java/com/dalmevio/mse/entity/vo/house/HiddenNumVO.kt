/*
 * Mutable serializable holder of two nullable strings, both defaulting to null.
 */
package com.dalmevio.mse.entity.vo.house

import java.io.Serializable

data class HiddenNumVO(var remaining_calls: String? = null, var hidden_num: String? = null) : Serializable
