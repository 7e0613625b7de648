/*
 * Top-level shape nesting one Result beside a message and a status code.
 */
package com.tencent.qcloud.tim.uikit.modules.message

data class UserStateVo(
    val message: String,
    val result: Result,
    val statusCode: Int
)
