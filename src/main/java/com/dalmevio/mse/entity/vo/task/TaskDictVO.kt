package com.dalmevio.mse.entity.vo.task

import com.dalmevio.mse.entity.bo.TaskDictBO

import java.util.ArrayList

/**
 * 任务字典
 */
data class TaskDictVO(
        val itemCode:Int?,//字典编码
        val itemValue:String?,//字典值
        val sonItemGroup:String?,//子级分组
        val subItems:ArrayList<TaskDictBO>?//子项
) {

}
