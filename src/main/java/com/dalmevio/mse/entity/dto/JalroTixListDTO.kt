/*
 * List request on BaseRequest in which dataType and status may be null, but page is a required
 * Int.
 */
package com.dalmevio.mse.entity.dto

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

class JalroTixListDTO(activity: BaseActivity, val dataType: Int?, val status: Int?, val page: Int) : BaseRequest(activity)
