/*
 * Carries an action status, an error code and its text, and a list of QueryResult entries.
 */
package com.tencent.qcloud.tim.uikit.modules.message

data class Result(
    val actionStatus: String,
    val errorCode: Int,
    val errorInfo: String,
    val queryResult: List<QueryResult>
)
