/*
 * Request carrying a document id, attendance id and coordinates, each held as nullable text.
 */
package com.dalmevio.mse.entity.dto

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

class ResourceListDTO(activity: BaseActivity, val document_id: String?,val attendance_id: String?,val latitude: String?,val longitude: String?) : BaseRequest(activity)
