/*
 * Holds list filter state: three Section selections and a client type that start at "不限", optional
 * preferred words, and nullable lower and upper bounds for price, area and rooms.
 */
package com.dalmevio.mse.entity.model.track

import java.util.ArrayList

/**
 * 分页条件筛选项
 *
 */
class WeChatListFilterDTO {
    //客户筛选下拉各项的筛选状态
    var priceDesc = Section(null, null, null, "不限")
    var areaDesc = Section(null, null, null, "不限")
    var roomDesc = Section(null, null, null, "不限")
    var preferWord: ArrayList<String>? = null

    //总价
    var priceDown: Int? = null
    var priceUp: Int? = null

    //面积
    var areaDown: Int? = null
    var areaUp: Int? = null

    //房间
    var roomDown: Int? = null
    var roomUp: Int? = null

    //客户类型

    var clientType: String = "不限"

}
