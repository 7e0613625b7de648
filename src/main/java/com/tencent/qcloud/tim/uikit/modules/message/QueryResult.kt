/*
 * Gives one account's overall status plus its per-platform Detail entries, as listed inside
 * Result.
 */
package com.tencent.qcloud.tim.uikit.modules.message

data class QueryResult(
    val detail: List<Detail>,
    val status: String,
    val toAccount: String
)
