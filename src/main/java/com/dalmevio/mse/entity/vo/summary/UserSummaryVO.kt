/*
 * Immutable per-user summary row in which only id is required and every other field defaults to
 * null.
 */
package com.dalmevio.mse.entity.vo.summary

/**
 * summaryTime, checkTime and commentTime are nullable Int, so a missing time stays null instead of
 * zero.
 */
data class UserSummaryVO(val id:Int/*用户Id*/,
                         val agentName:String? = null,//用户姓名
                         val dept:String? = null, //部门
                         val summaryUrl:String? = null,
                         val summaryTime:Int? = null,  /*提交时间*/
                         val checkTime:Int? = null,   /*核查时间*/
                         val status:String? = null,  /*状态*/
                         val comment:String? = null,  /*核查结果*/
                         val commentTime:Int? = null,
                         val buttonName:String? = null      /*按钮名称*/
){
}
