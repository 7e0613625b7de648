/*
 * Mutable, open, serializable house listing whose fields start null so they can be filled in piece
 * by piece. Numeric values such as prices, room counts, floors and coordinates are kept as
 * strings.
 */
package com.dalmevio.mse.entity.vo.look_house

import java.io.Serializable

open class HouseJsonVO : Serializable {
    var id: String? = null
    var purpose: String? = null
    var type: String? = null
    var address: String? = null
    var rent_price: String? = null
    var sale_price: String? = null
    var area: String? = null
    var room: String? = null//数字
    var living_room: String? = null//数字
    var floor: String? = null//数字
    var rent_unit: String? = null/* 租  */
    var unit_pay: String? = null/* 租每月  */
    var unit_price: String? = null/* 租每平  */
    var longitude: String? = null//经度
    var latitude: String? = null//纬度
    var house_comment: String? = null/* 客户点评  */
    var house_code: String? = null//数字
    var imageurl: String? = null/* 图片地址  */
    var title: String? = null/* 标题  */
    var direction: String? = null/* 朝向  */
    var tag: Array<String>? = null/* 标签  */
    var roleTag: Array<String>? = null/* 角色标签  */
    var house_satisfaction: String? = null/* 满意度  */
    var pay_des: String? = null/* 支付方式  */
    var top_floor: String? = null/* 总楼层  */
    var community: String? = null/* 社区  */
    var `public`: String? = null/* 是否公盘  */
    /**
     * The listed status codes are stored as plain strings, and nothing here limits the field to
     * those values.
     */
    var status: String? = null/* 默认可售卖，
				2租售卖，
				9已售，10已租，4暂缓,5待定 */
    var is_punch: String = "0"
}
