/*
 * Request pairing a video URL with an attendance id, both nullable.
 */
package com.dalmevio.mse.entity.dto

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

class UploadVideoDTO(activity: BaseActivity, val url: String?,val attendance_id: String?) : BaseRequest(activity)
