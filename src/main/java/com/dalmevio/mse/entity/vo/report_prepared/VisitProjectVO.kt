package com.dalmevio.mse.entity.vo.report_prepared

import java.io.Serializable

/**
 * 确实带看项目VO
 */
data class VisitProjectVO (
                    val systemTime: Long, //   系统时间
                    private var reduce: Boolean = false,
                    /**
                     * 项目id
                     */
                    var project_id: String,
                    /**
                     * 项目名称
                     */
                    var project_name: String,
                    /**
                     * 带看时间
                     */
                    var visit_time: Long) : Serializable {
    /** Whether the row can be removed, as the report screen asks it. */
    fun getReduce() = reduce

    fun setReduce(reduce: Boolean) {
        this.reduce = reduce
    }
}
