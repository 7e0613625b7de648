/*
 * Carries UserInfoVO results with current_page, per_page and total; every field may be null.
 */
package com.dalmevio.mse.entity.vo.look_house

data class SearchUserVO(val current_page: Int?,
                        val data: List<UserInfoVO>?,
                        val total: Int?,
                        val per_page:Int?)
