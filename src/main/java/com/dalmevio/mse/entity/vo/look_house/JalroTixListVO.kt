/*
 * Holds a list of JalroTixVO items with a total; either may be null.
 */
package com.dalmevio.mse.entity.vo.look_house

data class JalroTixListVO(val data: List<JalroTixVO>?,
                           val total: Int?)
