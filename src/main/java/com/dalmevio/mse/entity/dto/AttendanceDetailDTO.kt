/*
 * Request adding a single nullable document_id to the activity-based BaseRequest.
 */
package com.dalmevio.mse.entity.dto

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

class AttendanceDetailDTO(activity: BaseActivity,val document_id:String?):BaseRequest(activity)
