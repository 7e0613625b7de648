package com.dalmevio.mse.entity.vo.task

/**
 * 电话考核实体
 * @property taskId Int 考核ID(任务id)
 * @property peopleId Int 员工id
 * @property people String? 员工
 * @property callTime String? 开始时间
 * @property duration String? 通话时长
 * @property voiceUrl String? 录音链接
 */
data class CallRecordVO(val callTime: String? = null, val duration: String? = null, val peopleId: Int,
        val people: String? = null, val taskId: Int, val voiceUrl: String? = null)
