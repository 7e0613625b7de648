/*
 * Immutable data class with integer id and summaryTime and an optional summaryUrl string.
 */
package com.dalmevio.mse.entity.dto.summary

data class SummaryRecordingDTO(val id: Int, val summaryTime: Int, val summaryUrl: String? = null)
