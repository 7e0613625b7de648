/*
 * Request pairing an order number with content text, both required non-null strings.
 */
package com.dalmevio.mse.entity.dto

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

class JalroTixOrderSummaryDTO(activity: BaseActivity, val ordNum: String, val content:
String) : BaseRequest(activity)
