package com.dalmevio.mse.entity.dto.share

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

/**
 * 分享记录上传
 */
class ShareBehaviorDTO(activity: BaseActivity, var customerId: String? = null, var contentType: Int, val contentId: Int,
                       var houseIds: Array<String>? = null, var posterTemplateId: Int? = null,
                       var taskId: Int? = null, var taskType: Int? = null, var sharingMethod: Int? = null,
                       var sharingChannel: Int? = null, var shareBehaviorId: String = "") : BaseRequest(activity)
