/*
 * Request on BaseRequest carrying only the order number ordNum.
 */
package com.dalmevio.mse.entity.dto

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

class JalroTixOrderNumDTO(activity: BaseActivity, val ordNum: String) : BaseRequest(activity)
