/*
 * Request payload carrying sort_info, a read-only list of integer pairs set at construction.
 */
package com.dalmevio.mse.entity.dto.fast_reply

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

class SortGarleDexListDTO(activity: BaseActivity, val sort_info:List<Pair<Int,Int>>):BaseRequest(activity) {
}
