/*
 * Request with an optional keyword and a page number passed as text.
 */
package com.dalmevio.mse.entity.dto

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

class UserListDTO(activity: BaseActivity, val keyword: String?,val page:String) : BaseRequest(activity)
