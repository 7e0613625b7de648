/*
 * Request built from an activity that carries a document id, a summary and a backposition, all
 * nullable strings.
 */
package com.dalmevio.mse.entity.dto

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

class EndAttendanceDTO(activity: BaseActivity,val document_id:String?,val summary:String?,val backposition:String?):BaseRequest(activity) {
}
