/*
 * Immutable department entry; only id is required, while name, pointColor and type default to
 * null.
 */
package com.dalmevio.mse.entity.vo.summary

data class SummaryDeptVO(val id: Int,
                         val name: String? = null,
                         val pointColor: String? = null,
                         val type:String? = null
                         ){

}
