/*
 * Request built from an activity that carries a mutable nullable type and name.
 */
package com.dalmevio.mse.entity.dto

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

class DecisionDTO(activity: BaseActivity, var type: String?, var name: String?): BaseRequest(activity){
}
