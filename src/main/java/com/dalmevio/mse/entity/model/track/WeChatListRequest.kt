/*
 * Carries the parameters for one page of the list query, built from a BaseActivity through
 * BaseRequest; all filter and sort fields start null, page starts at 1, and pageSize is fixed at
 * 20.
 */
package com.dalmevio.mse.entity.model.track

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

/**
 * 请求的参数
 */
class WeChatListRequest(activity: BaseActivity) : BaseRequest(activity) {
    var active: String?=null
    var activeLevel: String?=null
    var activeStatus: String?=null
    var areaDesc: SectionDic? = null
    var clientType: String?=null
    var ifBlack: String?=null
    var ifUser: String?=null
    var page: Int = 1
    val pageSize = 20
    var preferWord: java.util.ArrayList<String>?=null
    var priceDesc: SectionDic?=null
    var rank: java.util.ArrayList<String>? = null
    var roomDesc: SectionDic?=null
    var wechatSort: String?=null
}
