/*
 * Request carrying only a nullable visit id besides the activity.
 */
package com.dalmevio.mse.entity.dto

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

class VisitAttendanceDTO(activity: BaseActivity,val visit_id: String?) : BaseRequest(activity)
