/*
 * Pairs a result value with a mutable checked flag.
 */
package com.dalmevio.mse.entity.base

class CheckBase<T>(var isChecked: Boolean, var result: T)
