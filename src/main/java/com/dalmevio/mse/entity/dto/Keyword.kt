/*
 * Serializable type and value string pair, both optional and null by default.
 */
package com.dalmevio.mse.entity.dto

import java.io.Serializable

data class Keyword(
        var type: String? = null,
        var value: String? = null): Serializable
