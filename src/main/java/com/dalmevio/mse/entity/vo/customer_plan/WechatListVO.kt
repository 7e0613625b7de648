package com.dalmevio.mse.entity.vo.customer_plan

import com.dalmevio.mse.entity.base.PageInfo

/**
 * 微客A运营-客源列表VO
 */
data class WechatListVO(val list: ArrayList<CustomerWechatVO>,val pageInfo: PageInfo)
