package com.dalmevio.mse.entity.vo

import java.io.Serializable

/**
 * Every field defaults to an empty string except shareBehaviorId, which defaults to null, yet all
 * of them still accept null. Readers must check both. Serializable lets instances pass through
 * standard Java serialization.
 */
data class ShareBillVO(
        var house_id: String? = "",//房源id
        var newHouseId:String? = "",//楼盘id
        var unitPrice :String? = "",//单价
        var community :String? = "",//小区
        var sale_price: String? = "",//售卖价格
        var house_type: String? = "",// 房型
        var area: String? = "",// 面积
        var avgPrice :String? = "",//超过多少人均价
        var floor: String? = "",//楼层
        var topFloor: String? = "",// 共x层
        var region :String? = "",//商圈
        var houseCode: String? = "",
        var house_link_user: String? = "",//经纪人id
        var house_tel_call: String? = "",
        var house_describe: String? = "",//房屋描述备注 body
        var house_url: String? = "",//房屋web端地址
        var house_app_url: String? = "",//房屋app端地址
        var house_title: String? = "",//房屋title
        var house_app_image: String? = "",// 房屋image, app端
        var house_image: String? = "",//房屋image
        var user_avatar: String? = "",//经纪人image
        var house_introduction:String? = "",//经纪人介绍
        var content:String? = "",
        var shareBehaviorId:String? = null
) : Serializable
