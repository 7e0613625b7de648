/*
 * Serializable position record; all five fields are nullable and default to null.
 */
package com.dalmevio.mse.entity.dto

import java.io.Serializable

data class PlanPositionItem(val latitude:String?= null,val longitude:String?= null,val position:String?= null,
                            val type:String?= null,val dept_id:String?= null):Serializable
