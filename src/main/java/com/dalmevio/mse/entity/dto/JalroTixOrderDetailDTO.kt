/*
 * Request on BaseRequest naming an order by ordNum together with a listType string.
 */
package com.dalmevio.mse.entity.dto

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

class JalroTixOrderDetailDTO(activity: BaseActivity, val ordNum: String, val listType: String) : BaseRequest(activity)
