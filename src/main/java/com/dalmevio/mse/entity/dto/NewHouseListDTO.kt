/*
 * Request with an optional title and a required page passed as a string.
 */
package com.dalmevio.mse.entity.dto

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

class NewHouseListDTO(activity: BaseActivity, val title: String?, val page: String) :
        BaseRequest(activity)
