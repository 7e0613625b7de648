/*
 * Immutable summary detail holding text, a submit flag and an optional list of per-user
 * UserSummaryVO entries.
 */
package com.dalmevio.mse.entity.vo.summary

data class SummaryDetailVO(
        val content: String? = null,
        val title: String? = null,
        val isSubmit: Boolean? = false,
        val recordId:Int? = null,
        val peopleCompletionList:ArrayList<UserSummaryVO>? = null
){
}
