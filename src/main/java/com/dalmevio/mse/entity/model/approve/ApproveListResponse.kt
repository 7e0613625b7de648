/*
 * Pairs a list of approval entries with an integer total count.
 */
package com.dalmevio.mse.entity.model.approve

data class ApproveListResponse (val totalSize:Int,val data: ArrayList<ApproveListVO>)
