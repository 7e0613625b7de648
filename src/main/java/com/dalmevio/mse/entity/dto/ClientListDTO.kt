/*
 * List request with mutable fields. The page is held as a String and the keyword as a Keyword
 * object.
 */
package com.dalmevio.mse.entity.dto

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

class ClientListDTO(activity: BaseActivity,var type:String,var keyword: Keyword, var page:String):BaseRequest(activity)
