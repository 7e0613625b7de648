/*
 * List request with default filters: an empty out_date, out_type "不限" and a null tab and page.
 */
package com.dalmevio.mse.entity.dto

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

/**
 * keyword has no default, so every caller must supply one.
 */
class AttendanceListDTO (activity: BaseActivity,var tab:String?=null,var  out_date:String="",
                         var  out_type:String="不限",var  keyword:Keyword,var  page:String?=null): BaseRequest(activity)
