/*
 * Describes one approval list entry as an immutable data class. It holds string identifiers,
 * integer state fields and a list of voucher strings, plus two nested types for content rows and
 * attendance records. Equality covers all seventeen constructor properties.
 */
package com.dalmevio.mse.entity.model.approve

data class ApproveListVO(
        val actProcDefId: String,
        val actProcInstId: String,
        val actTaskId: String,
        val businessId: String,
        val id: Int,
        val location: String,
        val createtime: String,
        val attendanceType: String,
        val resourceCode: String,
        val reviewTypeName: String,
        val applyVoucher: ArrayList<String>,
        val skip: Int,
        val processState: Int,
        val taskState: Int,
        val type: Int,
        val attendanceContent: ArrayList<AttendanceContent>,
        val content: ArrayList<ContentValue>

        ) {
    /**
     * Each content row is a plain pair of key and value strings, so any value must already be
     * text.
     */
    data class ContentValue(val key: String, val value:String)
    /**
     * Here skip and type are strings, while the outer entry stores its skip and type as integers.
     */
    data class AttendanceContent(
            val resourceCode: String,
            val resourceId: String,
            val skip: String,
            val type: String
    )
}
