package com.dalmevio.mse.entity.model.track

import java.io.Serializable

/**
 * Serializable only works while every field stays a String or Int; a field of a non-serializable
 * type would fail at runtime.
 */
data class ShareHouseListData(
    var area: String,//面积
    var community: String,//楼盘
    val contract_code: String,//房源编号 租用 Y_001 出售 S_001
    var direction: String,//房屋朝向
    var floor: String,//楼层
    var id: String,//房源ID
    var imgUrl: String,//封面图url
    var livingRoom: String,//厅 室
    var recommendType: Int,//推荐类型 1优选 2智选
    var rentPrice: String,//租金
    val rentUnit: String,//租金单位
    var room: String,
    var salePrice: String,//售价
    var topFloor: String,//楼层
    val top_floor: Int,//总楼层
    val type: String,//类型
    var unitPrice: String,//单价
    val washroom: Int,//厕所
    val houseEvaluate: Int,//推荐指数
    val count: Int//带看次数
) : Serializable
