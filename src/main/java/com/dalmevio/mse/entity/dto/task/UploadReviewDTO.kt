package com.dalmevio.mse.entity.dto.task

/**
 * Only reviewWay and taskId are required; both review material fields are nullable and may be left
 * null.
 */
data class UploadReviewDTO (
        //路径
        var reviewMaterials:String?,
        //列表：piano_tape 钢琴录音，entrust_agreement 托管合同，contract_delivery_area 合同配图，housing_delivery_area 验房图，handover_area 交机图 media发布对应（）视频图，website_block_diagram，website_self_test社区搜房
        var reviewMaterialsLength:String ?,
        //abnormal 异常 trust 托管
        var reviewWay: String,
        // 任务ID
        var taskId:Int
)
