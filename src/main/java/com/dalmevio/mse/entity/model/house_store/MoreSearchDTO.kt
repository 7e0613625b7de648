/*
 * Request extending BaseRequest with one nullable type string, null until set.
 */
package com.dalmevio.mse.entity.model.house_store

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

class MoreSearchDTO(context: BaseActivity) : BaseRequest(context) {
    var type: String? = null
}
