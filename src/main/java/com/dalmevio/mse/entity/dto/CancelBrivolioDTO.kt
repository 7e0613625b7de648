/*
 * Request built from an activity that carries a nullable document id and a nullable cancel reason.
 */
package com.dalmevio.mse.entity.dto

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

class CancelBrivolioDTO(activity: BaseActivity, val document_id:String?,val cancel_reason:String?):BaseRequest(activity){
}
