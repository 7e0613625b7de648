/*
 * Carries a desc and a required HouseDataVO, which is itself Serializable; isModify defaults to
 * false.
 */
package com.dalmevio.mse.entity.vo.house

import java.io.Serializable

data class HouseInputSaveVO(var desc:String? = null, var houseData:HouseDataVO,var isModify:Boolean=false):Serializable
