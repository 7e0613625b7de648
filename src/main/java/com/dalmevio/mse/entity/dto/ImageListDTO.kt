/*
 * Request on BaseRequest holding one optional attendance_id, passed with the activity.
 */
package com.dalmevio.mse.entity.dto

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

class ImageListDTO(activity: BaseActivity, val attendance_id: String?) : BaseRequest(activity) {
}
