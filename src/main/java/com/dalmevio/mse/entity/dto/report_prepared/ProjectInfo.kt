/*
 * Serializable per-project record whose name, id and visit_time may be null.
 */
package com.dalmevio.mse.entity.dto.report_prepared

import java.io.Serializable

data class ProjectInfo(
        val project_name: String?,
        val project_id: String?,
        val visit_time: Long?
) : Serializable
