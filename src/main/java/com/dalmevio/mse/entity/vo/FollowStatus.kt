/*
 * Pairs two read-only strings for invalid and valid follow ways.
 */
package com.dalmevio.mse.entity.vo

data class FollowStatus (
        val invalid_follow_way: String,
    val valid_follow_way: String
)
