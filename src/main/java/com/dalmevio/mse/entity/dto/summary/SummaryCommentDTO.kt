/*
 * Read-only data class with a required integer id plus optional director, comment, checkTime and
 * commentTime.
 */
package com.dalmevio.mse.entity.dto.summary

data class SummaryCommentDTO(val id: Int,
                             val director: String? = null,
                             val comment: String? = null,
                             val checkTime: Int? = null,
                             val commentTime: Int? = null)
