/*
 * Single-field immutable holder for a face_token string.
 */
package com.dalmevio.mse.entity.vo

data class Face(
	val face_token: String
)
