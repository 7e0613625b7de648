/*
 * Request with assist_id and document_id, both nullable and reassignable after construction.
 */
package com.dalmevio.mse.entity.dto

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

class ModifyAssistDTO(activity: BaseActivity, var assist_id: Int?, var document_id: Int?) :
        BaseRequest(activity)
