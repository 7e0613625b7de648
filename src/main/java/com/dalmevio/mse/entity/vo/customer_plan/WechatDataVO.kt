package com.dalmevio.mse.entity.vo.customer_plan

/**
 * 微客A运营 - 明细数据列表VO
 */
data class WechatDataVO(val count: Int,val type:String,val customerId:ArrayList<Int>)
