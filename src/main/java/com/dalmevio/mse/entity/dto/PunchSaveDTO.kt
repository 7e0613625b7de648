/*
 * Request carrying punch fields such as ids, memo, type, position, coordinates and status, all as
 * strings.
 */
package com.dalmevio.mse.entity.dto

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

/**
 * Every field besides the activity is nullable, defaults to null and is a var, so callers can set
 * only some of them or fill them in after construction.
 */
class PunchSaveDTO(
        activity: BaseActivity,
        var attendance_id: String? = null,
        var auth_image: String? = null,
        var memo: String? = null,
        var type: String? = null,
        var fk_id: String? = null,
        var house_code: String? = null,
        var position: String? = null,
        var latitude: String? = null,
        var longitude: String? = null,
        var status: String? = null,
        var resource_id: String? = null,
        var document_id: String? = null
) : BaseRequest(activity)
