/*
 * Paged request built from an activity. Both page and pageSize are required integers.
 */
package com.dalmevio.mse.entity.dto

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

class ClientHelperEntrustDTO(activity: BaseActivity, val page:Int, val pageSize:Int):BaseRequest(activity){

}
