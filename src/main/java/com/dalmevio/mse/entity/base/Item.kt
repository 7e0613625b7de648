/*
 * Holds a mutable pair of name and value strings.
 */
package com.dalmevio.mse.entity.base

data class Item(var name: String, var value: String)
