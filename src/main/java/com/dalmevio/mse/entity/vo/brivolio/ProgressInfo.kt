/*
 * Groups optional stage records, an integer current progress and three Boolean decisions into one
 * Serializable value.
 */
package com.dalmevio.mse.entity.vo.brivolio

import java.io.Serializable

/**
 * All properties default to null, so callers may set any subset.
 */
data class ProgressInfo(
    val beforeFollow: BeforeFollow? = null,
    val endEgress: EndEgress? = null,
    val exhortFollow: ExhortFollow? = null,
    val feedbackFollow: FeedbackFollow? = null,
    val nowProgress: Int? = null,
    val punch: Punch? = null,
    val startEgress: StartEgress? = null,
    val beforeFollowDecision: Boolean? = null,
    val exhortFollowDecision: Boolean? = null,
    val feedbackFollowDecision: Boolean? = null
):Serializable
