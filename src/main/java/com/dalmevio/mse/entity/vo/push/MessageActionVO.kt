/*
 * Holds an integer action parameter and an optional order code.
 */
package com.dalmevio.mse.entity.vo.push

data class MessageActionVO(
        val actionParam: Int,
        val orderCode: String?
)
