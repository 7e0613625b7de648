/*
 * Holds community, config and department strings as version info.
 */
package com.dalmevio.mse.entity.base

data class Version(val community: String, val config: String, val department: String)
