/*
 * Paged list request in which type may be null, but page, pageSize and keyword are required
 * strings.
 */
package com.dalmevio.mse.entity.dto

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

class HouseListDTO(activity: BaseActivity, val type: String?, val page: String, val pageSize: String, val keyword: String) : BaseRequest(activity) {

}
