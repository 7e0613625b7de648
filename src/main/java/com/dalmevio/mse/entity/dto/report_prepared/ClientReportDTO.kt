package com.dalmevio.mse.entity.dto.report_prepared

import java.io.Serializable

/**
 * Every field starts null except purpose, which defaults to "01"; tel_id and project_info are
 * lists, so one instance can carry several phone ids and projects.
 */
class ClientReportDTO :Serializable {
    var id: String? = null
    /**
     * 带看id
     */
    var visit_user_id: String? = null//带看id
    /**
     * 电话id
     */
    var tel_id: List<String>? = null//电话id


    var project_info: List<ProjectInfo>? = null

    /**
     * 客户姓名
     */
    var customer_name: String? = null//客户姓名
    /**
     * 客户年龄
     */
    var customer_age: String? = null//客户年龄
    /**
     * 客户性别
     */
    var customer_gender: String? = null//客户性别
    /**
     * 客户身份证
     */
    var id_card: String? = null//客户身份证
    /**
     * 带看目的
     */
    var purpose: String? = "01"//带看目的
    /**
     * 付款方式
     */
    var payment_way: String? = null//付款方式
    /**
     * 用户描述
     */
    var describe: String? = null //用户描述
    /**
     * 记录图集
     */
    var image_info:String? = null//记录图集

}
