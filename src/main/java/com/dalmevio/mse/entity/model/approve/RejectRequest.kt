/*
 * Mutable rejection request where every field, including the image list, stays null until set.
 */
package com.dalmevio.mse.entity.model.approve

class RejectRequest {
    var actProcDefId: String? = null
    var actProcInstId: String? = null
    var actTaskId: String? = null
    var rejectReason: String? = null
    var image: ArrayList<String>? = null
}
