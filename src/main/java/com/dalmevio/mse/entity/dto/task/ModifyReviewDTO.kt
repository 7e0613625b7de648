/*
 * Mutable record of review way, optional materials and length, keyed by ids.
 */
package com.dalmevio.mse.entity.dto.task

data class ModifyReviewDTO(
        var id: Int,
        var reviewMaterials: String?,
        var reviewMaterialsLength: String?,
        var reviewWay: String,
        var taskId: Int
)
