/*
 * Mutable data class with two optional strings, dateTime and dept, defaulting to null.
 */
package com.dalmevio.mse.entity.dto.summary

data class SummaryListDTO(var dateTime: String? = null, var dept: String? = null)
