/*
 * Holds mutable filter and sort settings for requesting an approval list.
 */
package com.dalmevio.mse.entity.model.approve

class ApproveListRequest {
    var startId: String? = null
    /**
     * Defaults to an empty list rather than null, so entries can be added directly.
     */
    var sorts: ArrayList<SortInfo> = ArrayList()
    //审批类型编码
    var reviewTypeCode: String? = null
    //0 待我审批、1 我发起的
    var myapproval: Int? = null
    //人员或房源
    var resourceCode: String? = null
}
