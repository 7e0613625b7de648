package com.dalmevio.mse.entity.vo.task

import java.util.ArrayList

/**
 * 任务详情
 */
data class TaskDetailVO(
        val completionProgress:ArrayList<String>?,//任务完成进度
        val endTime:String?,//任务结束时间
        val excessReward:String?,//超额奖励
        val expiringFlag:String?,//是否临期任务
        val grantPeople:String?,//发起人
        val punish:String?,//惩罚
        val rewardAllocation:String?,//奖惩分配
        val ruleDescription:String?,//规则说明
        val taskId:Int?,//taskID
        val taskLevel:String?,//任务等级
        val taskTag:String?,//任务标签
        val taskMode:String?,//任务模式
        val taskName:String?,//任务名称
        val taskReward:String?,//任务奖励
        val taskType:String?,//任务类型
        val jumpUrlType:Int?,///跳转类型
        val rewardWay:String?,///奖励方式
        val punishWay:String?,///惩罚方式
        val realityPunishNum:String?,///实际惩罚数
        val punishVoucher:String?,///惩罚券
        val taskStatus:String?,///任务状态
        val rewardPunishmentStatus:String?,///任务奖惩发放状态
        val checkPeople:String?,///审核人
        val reviewStatus:String?,///审核状态
        val reviewContent:String?,///审核内容
        val dept:String?,///部门
        val name:String?,///姓名
        val checkPeopleId:Int?///审核人id
)
