/*
 * Paging request payload in which page and pageSize are passed as strings, not numbers.
 */
package com.dalmevio.mse.entity.dto.fast_reply

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

class GarleDexListDTO(activity: BaseActivity,val page:String,val pageSize:String):BaseRequest(activity) {


}
