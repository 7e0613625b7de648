package com.dalmevio.mse.entity.vo.deal_rent

import java.io.Serializable

/**
 * 租售源详情
 */
data class DealRentDetailVO(
    val agreementCode: String?,//合同编号
    val area: String?,//面积
    val buildingAge: String?,//楼龄
    val clientAddress: String?,//受托方地址
    val clientCode: String?,//受托方证件号码
    val clientId: Int?,//受托方id
    val clientIdCard: String?,//受托方身份证号
    val clientName: String?,//受托方姓名
    val comment: String?,//描述
    val community: String?,//小区/地址
    val completeCode: String?,//资料完整度代码
    val completeDate: String?,//完成时间
    val customerTels: ArrayList<CustomerTel>?,//客户联系方式
    val dealDepartment: String?,//跟进人部门
    val dealId: Int?,//出售id
    val dealUserId: Int?,//跟进人id
    val dealUsername: String?,//跟进人名称
    val dealDepartmentId: Int?,//跟进人部门id
    val expectMoney: String?,//期望价格
    val floor: String?,//楼层位置
    val topFloor: String?,//楼层高度
    val followInfo: ArrayList<FollowInfo>?,//跟进记录
    val houseCode: String?,//房源编号
    val houseId: Int?,//房源id
    val houseQuality: String?,//房源质量等级
    val property: String?,//委托类型
    val imageInfo: ArrayList<ImageInfo>?,//图片集合
    val contactRelation: ArrayList<String>?,//经纪人关系
    val inputDate: String?,//采集时间
    val inputUsername: String?,//采集人名称
    val inputDepartment: String?,//采集人部门
    val livingRoom: String?,//厅数
    val logInfo: ArrayList<LogInfo>?,//消息
    val ownerAddress: String?,//产权人地址
    val ownerIdCard: String?,//产权人证件号
    val ownerName: String?,//产权人姓名
    val ownerTels: ArrayList<OwnerTel>?,//联系方式
    val pri: Pri?,//权限Bean
    val purpose: String?,//用途
    val room: String?,//房数
    val status: String?,//状态代码
    val type: String?,//委托方式
    val direction: String?,//朝向
    val inputSource: String = "",//房源来源
    val payment: String?,//付款方式
    val ifProxyBook: Int?,//是否代人预约
    val rentStart: String?,//租期起始时间
    val rentEnd: String?//租期结束时间

) : Serializable
