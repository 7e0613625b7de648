package com.dalmevio.mse.entity.dto

import java.util.ArrayList

/**
 * Every field starts as null, and dates, flags and amounts are all kept as strings rather than
 * typed values.
 */
class LordaTecInputDTO {
    var agreementCode: String? = null//协议编号
    var clientAddress: String? = null//租客地址
    var clientCode: String? = null//租客编号
    var clientGender: String? = null//租客性别
    var clientId: String? = null//客户 ID
    var clientIdCard: String? = null//租客身份证号
    var clientName: String? = null//租客姓名
    var comment: String? = null//备注
    var completeDate: String? = null//签约时间
    var dealDepartmentId: String? = null//成交部门ID
    var dealId: String? = null//租约 ID
    var dealUserId: String? = null//经纪人 ID
    var dealUsername: String? = null//经纪人名称
    var houseCode: String? = null//房源编号
    var houseId: String? = null//房源 ID
    var ifProxyBook: String? = null//是否代订
    /**
     * Only images starts as an empty list rather than null, so items can be added without a null
     * check.
     */
    var images = ArrayList<ImagesList>()//图片
    var landCertificateNo: String? = null//房地证编号
    var ownerAddress: String? = null//业主地址
    var ownerGender: String? = null//业主性别
    var ownerIdCard: String? = null//业主身份证号
    var ownerName: String? = null//业主姓名
    var payment: String? = null//付款
    var planPayment: String? = null//计划付款
    var propertyRightCertificateNo: String? = null//不动产权证编号
    var rentEnd: String? = null//租期结束时间
    var rentStart: String? = null//租期开始时间

}
