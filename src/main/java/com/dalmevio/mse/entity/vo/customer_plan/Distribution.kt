/*
 * Immutable record pairing a type, level and status with its level count.
 */
package com.dalmevio.mse.entity.vo.customer_plan

data class Distribution(val type:String,val level:String,val status:String,val levelCount:Int)
