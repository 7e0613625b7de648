/*
 * Wraps a response payload with a message and status code.
 */
package com.dalmevio.mse.entity.base

class ResultVO<T>(val message: String, val result: T, val statusCode: Int)
