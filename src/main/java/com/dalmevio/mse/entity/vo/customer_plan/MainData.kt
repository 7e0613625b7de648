package com.dalmevio.mse.entity.vo.customer_plan

/**
 * mainTask and ifComplete use opposite codes: mainTask 1 means done, ifComplete 0 means done.
 */
data class MainData(
        val customerId: Int,//客户id
        val activeLevel: String?,//活跃度
        val customerStatus: String?,//客户状态
        val userType: String?,//客户类型
        val updateTime: String,//更新时间
        val lastTouchTime: String,//最近接触时间
        val wechatName: String,//微信名
        val wechatAvatar: String,//微信头像

    val personId: Int,//人员id
        val mainTask: Int,//主线任务完成状态  0待完成  1已完成

        val ifComplete: Int,    //是否已完成 0已完成  1未完成


    val taskId: Int//任务id
)
