/*
 * A mutable pair of nullable id and msg, both defaulting to null.
 */
package com.dalmevio.mse.entity.vo.house

data class CheckNextVO(
        var id: String? = null,
        var msg: String? = null)
