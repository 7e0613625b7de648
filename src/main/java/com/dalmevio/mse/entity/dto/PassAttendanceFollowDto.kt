/*
 * Request carrying a document_id and a followType, both nullable strings.
 */
package com.dalmevio.mse.entity.dto

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

class PassAttendanceFollowDto(activity: BaseActivity, val document_id: String?, val followType:
String?) : BaseRequest(activity)
