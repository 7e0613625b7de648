/*
 * Request naming an order number and a userId; both are required non-null strings.
 */
package com.dalmevio.mse.entity.dto

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

class JalroTixOrderTransferDTO(activity: BaseActivity, val ordNum: String, val userId: String)
    : BaseRequest(activity)
