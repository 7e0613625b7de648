package com.dalmevio.mse.entity.dto

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

/**
 * <p/>
 * houseIds 房源id 列表
 */
class HouseStoreSetTopDTO(activity: BaseActivity, var houseIds: List<String>) : BaseRequest(activity) {
}
