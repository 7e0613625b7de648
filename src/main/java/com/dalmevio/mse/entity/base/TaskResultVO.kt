/*
 * Wraps a task list payload with page number and total count.
 */
package com.dalmevio.mse.entity.base

class TaskResultVO<T>(val list: T, val pageNum: Int, val totalCount: Int)
