/*
 * Wraps a nullable list of data items, which may be absent.
 */
package com.dalmevio.mse.entity.base

data class DataListVO<T>(var data: List<T>?)
