package com.dalmevio.mse.entity

import com.dalmevio.mse.entity.base.PageInfo
import com.dalmevio.mse.entity.vo.house.HouseVO

/**
 * 仓库房源列表
 */
data class StoreHouseListVO(
    var pageInfo: PageInfo?,
    var list: List<HouseVO>?
)
