package com.dalmevio.mse.entity.vo.look_house

/**
 * Every property is nullable, so any field may be absent and callers must handle null. Status and
 * flag codes are strings such as "1", so compare them as strings, not ints. equals and hashCode
 * cover all properties, including the mutable comment and leafletList, so changing those lists
 * changes equality and hash.
 */
data class JalroTixVO(
        val document_id: String?,//文档ID
        val ord_num: String?,//看房单号
        val ord_status: String?,//看房状态（1=未看房1-2-3天后自动审核；2=确认可以看房；3=完成看房；9=看房取消；

        val is_evaluation: String?,//是否评价(双方只要有一方评价就不能再评价)  0 未评价 1 已评价
        val is_c_evaluation: String?,//是否评价(乙方对甲方的评价) 1 已评价
        val is_h_evaluation: String?,//是否评价(甲方对乙方的评价) 1 已评价

        val reminder_order: String?,//是否需要预约
        val cancel_reason:String?,//取消预约原因列表

        val cancel_reason_detail: String?,//取消预约原因详情

        val reject_option: String?,//拒绝预约原因：时间限制
        val reject_reason: String?,//13=户主来访不便 6=客户看房过多,无意向
        val watch_date: String?,//预约看房时间
        val watch_date_type: String?,//预约看房时间类型
        val watch_time: String?,//预约看房时间段
        val visitName: String?,//	   竣工看房，市场看房(联系人是comradeName)   普通结盟（看房联系人是houseLinkInfoVO->contactName）
        val type: String?,//1表示市场看房 2表示联系人看房 3表示竣工看房
        val username: String?,//户主姓名
        val dept_name: String?, //联系人部门
        val department_id: String?,//联系人departmentId
        val avatar: String?,//联系人头像
        val user_id: String?,//联系人用户id

        val client_code: String?,//客户代码
        val client_id: String?,//客户ID
        val client_name: String?,//客户姓名

        val client_phone: String?,//客户手机号
        val clientData: ClientData?,//客户数据

        val houseCount: String?,//房源数量
        val houseDataList: List<HouseJsonVO>?,//房源信息

        val create_time: String?,//创建时间
        val update_time: String?,//修改时间

        val comment: MutableList<JalroTixCommentVO>?,//评价

        val decisionTime: Long?,
        //看房预约拒绝，如下时间内，再次看房将会拒绝

        val  content: String?,

        val leafletList: MutableList<LeafLetListVO>?,//海报

        val tencentId: String?,//	腾讯id
        val ifUnlockCall: String?,//是否解锁通话 1已解锁 状态0没解锁
        val is_timing: String?,//是否是定时任务生成的看房单：1=是，0=不是

        val attendance_id: String?,//	用户定位附近，签到ID
        val attendance_status: String? //签到状态：1=在范围内；2=在范围外

)
