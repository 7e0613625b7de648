/*
 * Holds follow-way strings in two mutable lists, one valid and one invalid.
 */
package com.dalmevio.mse.entity.vo

data class FollowList(
    var valid_follow_way: MutableList<String>,
    var invalid_follow_way: MutableList<String>
)
