/*
 * Maps numeric app codes to the activity class that each code opens, so callers can route by the
 * code alone.
 */
package com.dalmevio.mse.constant

import com.dalmevio.mse.activity.qj.client_helper.ClientHelperActivity
import com.dalmevio.mse.activity.qj.look_house.JalroTixDetailActivity

enum class ActionClassEnum(val appCode: Int, val moduleClass: Class<*>) {
    HOUSE_SALE_APP_CODE(2001, JalroTixDetailActivity::class.java),  //二手房详情
    HOUSE_HELP_APP_CODE(6001, ClientHelperActivity::class.java),    //帮客详情
}
