/*
 * Optional statistic and FollowDataVO list, plus followAction and visitAction, which have no
 * defaults and must be supplied.
 */
package com.dalmevio.mse.entity.vo.house

data class HouseFollowListVO(val statistic: Statistic? = null, val data: ArrayList<FollowDataVO>? = null,val followAction:ActionParams,val visitAction:ActionParams)
