/*
 * Request built from an activity that names a video by url together with nullable attendance and
 * document ids.
 */
package com.dalmevio.mse.entity.dto

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

class DeleteVideoDTO(activity: BaseActivity,val url:String?,val attendance_id:String?,val document_id:String?):BaseRequest(activity) {
}
