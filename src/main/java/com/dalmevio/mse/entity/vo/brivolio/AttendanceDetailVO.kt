package com.dalmevio.mse.entity.vo.brivolio

import com.dalmevio.mse.entity.vo.look_house.HouseJsonVO
import java.io.Serializable

/**
 * Every field has a default, so on the JVM Kotlin also generates a no-argument constructor, and a
 * partly filled instance can be built from named arguments alone. Because the class is
 * Serializable, each element type held in its lists, and ProgressInfo, must also be Serializable.
 * Otherwise writing an instance fails with NotSerializableException once such a value is present.
 * Most fields may be null, so readers must null-check them. The exceptions are video_info and
 * image_info, which default to empty lists, and button_pri, which defaults to false. The trailing
 * var fields can be changed after construction. Since this is a data class, equals and hashCode
 * compare every field, including these mutable ones and the whole contents of each list.
 */
data class AttendanceDetailVO(
        /**
         *
    <p/>
    考勤状态
     */
    val attendance_status: String?=null,
    val backposition: String?=null,
    /**
     *
    <p/>
    是否显示操作按钮
     */
    val button_pri: Boolean?=false,
    /**
     *
    <p/>
    分派信息
     */
    val chief: ArrayList<Chief>?=null,
    /**
     *
    <p/>
    客户编码
     */
    val client_code: String? =null,
    /**
     *
    <p/>
    客户id
     */
    val client_id: String?=null,
    /**
     *
    <p/>
    客户姓名
     */
    val client_name: String?=null,
    /**
     *
    <p/>
    公司id
     */
    val company_id: String? =null,
    /**
     *
    <p/>
    审核时间
     */
    val confirm_date: String?=null,
    /**
     *
    <p/>
    审核人id
     */
    val confirm_user_id: String?=null,
    /**
     *
    <p/>
    审核人姓名
     */
    val confirm_username: String? =null,
    /**
     *
    <p/>
    创建时间
     */
    val create_time: String? =null,
    val deal_info: ArrayList<DealInfo>?=null,
    /**
     *
    <p/>
    部门id
     */
    val department_id: String? =null,
    /**
     *
    <p/>
    考勤文档id
     */
    val document_id: String? =null,
    /**
     *
    <p/>
    考勤结束时间
     */
    val end: String? =null,
    /**
     *
    <p/>
    考勤来源
     */
    val fk_type: String?=null,
    /**
     *
    <p/>
    协助人
     */
    val helper: ArrayList<Helper>?=null,
    /**
     *
    <p/>
    是否删除
     */
    val if_deleted: String? =null,
    /**
     *
    <p/>
    内容
     */
    val memo: String?=null,
    /**
     *
    <p/>
    预计结束时间
     */
    val plan_end: String? = null,
    /**
     *
    <p/>
    行程规划坐标
     */
    val position_info: ArrayList<PlanPosition>? = null,
    /**
     *
    <p/>
    打卡信息
     */
    val punch_info: ArrayList<PunchInfo>?=null,
    /**
     *
    <p/>
    提醒联系人id
     */
    val remind_user_id: String? =null,
    /**
     *
    <p/>
    提醒联系人姓名
     */
    val remind_user_name: String?=null,
    /**
     *
    <p/>
    客户信息
     */
    val clients_resource: ArrayList<CLResource>?=null,
    /**
     *
    <p/>
    房源信息
     */
    val houses_resource: ArrayList<HouseJsonVO>?=null,
    /**
     *
    <p/>
    房源信息
     */
    val resource_info: ArrayList<ResourceInfo>? = null,
    /**
     *
    <p/>
    开始时间
     */
    val start: String?=null,
    val status: String?=null,
    /**
     *
    <p/>
    详情
     */
    val summary: String?=null,
    /**
     *
    <p/>
    考勤类型
     */
    val type: String?=null,
    /**
     *
    <p/>
    考勤目的
     */
    val typeid: String?=null,
    /**
     *
    <p/>
    问卷id
     */
    val sort_id: String?=null,
    /**
     *
    <p/>
    问卷名称
     */
    val sort_name: String?=null,
    /**
     *
    <p/>
    修改时间
     */
    val update_time: String?=null,
    /**
     *
    <p/>
    创建人id
     */
    val user_id: String?=null,
    /**
     *
    <p/>
    创建人姓名
     */
    val username: String?=null,
    /**
     *
    <p/>
    访问id
     */
    val visit_id: String?=null,
    /**
     *
    <p/>
    考勤来源
     */
    val add_source: String?=null,
    /**
     *
    <p/>
    花费时间
     */
    val time_spent: String?=null,
    /**
     *
    <p/>
    视频信息
     */
    val video_info:  ArrayList<VideoInfo> =ArrayList(),
    /**
     *
    <p/>
    图片信息
     */
    val image_info:  ArrayList<VideoInfo> = ArrayList(),
    /**
     *
    <p/>
    考勤角色名称
     */
    val attendance_role_name: String?=null,

    /**
     *
    <p/>
    进度信息
     */
    val progressInfo: ProgressInfo? = null,


    /**
     * 服务器获取的地址纬度
     */
    var latitude: String?=null,

    /**
     * 服务器获取的地址经度
     */

    var longitude: String?=null,
    /**
     * 考勤结束图片
     */
    var auth_image:String?=null,
    /**
     * 考勤用时
     */
    var time:String?=null,
    /**
     * 考勤地址
     */
    var position:String?=null,
    /**
     * 考勤文档id
     */
    var documentId: String? = null,
    /**
     * 房源id
     */
    var resourceId: String? = null
) :Serializable
