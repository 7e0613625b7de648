/*
 * Request carrying an order number, a type, content text and a userId; only userId may be null.
 */
package com.dalmevio.mse.entity.dto

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

class JalroTixOrderRefuseDTO(activity: BaseActivity, val ordNum: String,
                                   val type: String,
                                   val userId: String?, val content: String) : BaseRequest(activity)
