/*
 * Carries one summary review record of a task; totalMillis and progress are its only mutable
 * fields, and both start at zero.
 */
package com.dalmevio.mse.entity.vo.task

/**
 * Only id and taskId have no default, so a record can be built from partial data.
 */
data class SummaryReviewVO(
val auditResult: Boolean? = null,
val auditTime: String? = null,
val failReason: String? = null,
val id: Int,
val people: String? = null,
val reviewer: String? = null,
val taskId: Int,
val reviewMaterials: String? = null,
val reviewMaterialsLength: String? = null,
val reviewTime: String? = null,
val reviewWay: String? = null,
var totalMillis:Int = 0,
var progress:Int = 0
)
