/*
 * Request carrying a non-null department id, keyword and integer page number.
 */
package com.dalmevio.mse.entity.dto

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

class SearchUserDTO(activity: BaseActivity, val department_id: String,val keyword: String,val page: Int) : BaseRequest(activity)
