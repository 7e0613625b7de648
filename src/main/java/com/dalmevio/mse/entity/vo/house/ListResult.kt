package com.dalmevio.mse.entity.vo.house

import java.util.ArrayList

/**
 * 房源列表返回的数据
 */
data class ListResult(val list: ArrayList<HouseVO>, val storeHouseNum: StoreHouseNum?=null, val pageInfo: PageInfo, val proofNum: String?)
