/*
 * Groups point amounts kept as strings with rent and sale remaining counts as integers.
 */
package com.dalmevio.mse.entity.vo.house

data class TaoPoolVO(val needPoints: String, val remainingPoints: String, val rentRemainingNum: Int, val saleRemainingNum: Int, val totalPoints: String, val usePoints: String)
