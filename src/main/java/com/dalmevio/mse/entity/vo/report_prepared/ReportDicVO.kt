/*
 * Item record with a read-only value and mutable code, id and name, all nullable.
 */
package com.dalmevio.mse.entity.vo.report_prepared

data class ReportDicVO(    val itemValue: String?,
                       var itemCode: String?,
                       var itemId: String?,    var itemName: String?)
