/*
 * Holds a flat set of mutable properties with no methods, and is Serializable, so a caller sets
 * only the fields it needs and passes the object on whole. Scalar fields default to null and list
 * fields to fresh empty ArrayLists, except quickSearch, status, statusDesc and allSearch, which
 * start with fixed values. Several values come in pairs: room, area, price, nakedUnitPrice and
 * houseScore each have a Text companion, block and unit a SearchType companion, and room and floor
 * a Boolean flag that starts false.
 */
package com.dalmevio.mse.entity.dto.house

import java.io.Serializable

class HouseProviderDTO : Serializable {
    var wubaStatus: String? = null//58同城房源状态,
    var ftxStatus: String? = null//房天下房源状态,
    var followType: String? = null// 跟进方式，
    var followDept: String? = null//跟进部门，
    var followDate: String? = null// 最近跟进日期，
    var houseRole: String? = null// 购买角色，
    var roleDeptUserText: String? = null// 购买角色部门-姓名，
    /**
     * A list of department ids, while roleUserId beside it is a single string.
     */
    var roleDeptId: ArrayList<String>? = null// 购买角色部门
    var roleUserId: String? = null// 购买角色姓名
    /**
     * List fields start non-null, so items can be added without a null check.
     */
    var housingNature: ArrayList<String> = arrayListOf()// 住宅性质，
    var clientDirection: String? = null
    var clientDecoration: String? = null
    var property: ArrayList<String> = arrayListOf()
    var room: String? = null// 户型，
    var roomBool: Boolean = false
    var roomText: String? = null
    var block: String? = null
    var blockSearchType: String? = null
    var unit: String? = null
    var unitSearchType: String? = null
    var floor: String? = null
    var floorBool: Boolean = false
    var area: String? = null
    var areaText: String? = null
    var price: String? = null
    var priceText: String? = null
    var nakedUnitPrice: String? = null
    var nakedUnitPriceText: String? = null
    var houseScore: String? = null
    var houseScoreText: String? = null
    var myHouse: String? = null// 是否是我的房源，
    var myView: String? = null// 是否是我的带看
    var isPrivate: String? = null// 是否是私盘
    var myPublic: String? = null// 是否是公盘
    var myFavorite: String? = null// 是否是我的收藏
    var isPublic: String? = null// 是否是公盘
    var myDivider: String? = null// 是否是我的
    var ifCall: String? = null
    var purpose: ArrayList<String> = arrayListOf()//用途，
    var direction: ArrayList<String> = arrayListOf()// 朝向，
    var decoration: ArrayList<String> = arrayListOf()// 装修，
    var ifLight: String? = null//亮照
    /**
     * Starts with one entry, so it is not empty unless a caller clears it.
     */
    var quickSearch: ArrayList<String> = arrayListOf("资料盘")//是否是快捷入口
    var quickPoolSearch: ArrayList<String> = arrayListOf()//快捷资料盘
    var wubaError: ArrayList<String> = arrayListOf()
    var ftxError: ArrayList<String> = arrayListOf()
    var elevatorType: String? = null
    var taoBao: String? = null//阿里
    var clientSearch: ArrayList<String> = arrayListOf()//标签盘
    var codeSearchType: String? = null// 匹配
    var houseTrue: String? = null// 验真
    var propertyVerification: String? = null// 物业验证
    /**
     * Both status fields start with the same value; setting one leaves the other at its default.
     */
    var status: String = "有效"// 查询
    var statusDesc: String = "有效"// 查询描述
    var myPrincipal: String? = null// 带看或委托
    var roomCode: String? = null
    var allSearch: String? = "全部"// 搜索

}
