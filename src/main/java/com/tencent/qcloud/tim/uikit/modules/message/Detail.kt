/*
 * Pairs a platform name with its status string; QueryResult holds a list of these.
 */
package com.tencent.qcloud.tim.uikit.modules.message

data class Detail(
    val platform: String,
    val status: String
)
