/*
 * Immutable single-field data class holding a project mark string value.
 */
package com.dalmevio.mse.entity.dto.task

data class ButtonPermissionsDTO(
        val projectMark: String
)
