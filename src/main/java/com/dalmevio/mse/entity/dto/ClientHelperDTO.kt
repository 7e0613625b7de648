/*
 * Request built from an activity for one page of a tab. The tab may be null, but the page is
 * required.
 */
package com.dalmevio.mse.entity.dto

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

class ClientHelperDTO(activity: BaseActivity, val tab:Int?, val page:Int):BaseRequest(activity) {
}
