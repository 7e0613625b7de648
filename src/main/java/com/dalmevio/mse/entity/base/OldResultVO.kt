/*
 * Wraps a response payload together with its version info and code.
 */
package com.dalmevio.mse.entity.base

class OldResultVO<T>(val version: Version, val data: T, val code: Int)
