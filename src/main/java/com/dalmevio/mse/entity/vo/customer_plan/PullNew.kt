package com.dalmevio.mse.entity.vo.customer_plan

/**
 * pullTask 1 means done, but ifComplete 0 means done; don't mix them up.
 */
data class PullNew(
    val pullTask: Int,//拉新任务完成状态  0待完成  1已完成

    val personId: Int,//人员id


    val ifComplete: Int,    //是否已完成 0已完成  1未完成


    val taskId: Int//任务id

)
