/*
 * Request extending BaseRequest, built from a BaseActivity, that adds a nullable list of house ID
 * strings.
 */
package com.dalmevio.mse.entity.model.house_store

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

class AddHouseDTO(context: BaseActivity) : BaseRequest(context) {
    var houseIds:List<String>?=null
}
