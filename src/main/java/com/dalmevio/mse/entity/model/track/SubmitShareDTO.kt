package com.dalmevio.mse.entity.model.track

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

/**
 * Every field except contentType defaults to null; contentType defaults to 10, the house-share
 * type.
 */
class SubmitShareDTO(activity: BaseActivity) : BaseRequest(activity) {
    var taskId: Int? = null //任务ID，指派查房后分享需传入此字段
    var taskType: Int? = null //任务类型：1 指派查房 2 说你的我来抢
    var contentId: String? = null //分享文案Id
    var sharingChannel: Int? = null //分享渠道
    /**
     * Each method value is a distinct power of two (1, 2, 4, 8, 16), so each owns one bit.
     */
    var sharingMethod: Int? = null //分享方式：1 微聊 2 二维码 4 拷贝链接 8闪信 16 保存图片
    var customerId: String? = null //客源ID
    var contentType: Int = 10 //分享内容类型，默认10：房源分享
    var houseInfo: String? = null //房源信息:例如：[{\"houseId\": 1, \"recommendType\": 1 }, {\"houseId\": 2,\"recommendType\": 1 }]， recommendType表示推荐类型(智选:2;优选:1),分享类型为房源分享时且为MO,ME模块时必传
    var source: String? = null //来源模块：HSC 经纪圈 HCB 客源夹，ME我的，HSC：经纪圈，HCB：客源夹，CVS：房源分享给客户，MO：移盘，MSM：盟市场

    /**
     * Shape of one houseInfo element; houseInfo carries a JSON array of these.
     */
    data class HouseData(val houseId: String, val recommendType: Int)
}
