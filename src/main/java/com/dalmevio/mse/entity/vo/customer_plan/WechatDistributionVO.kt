package com.dalmevio.mse.entity.vo.customer_plan

/**
 * 微客A运营 - 分布数据对象
 */
data class WechatDistributionVO(val distributionArr: ArrayList<Distribution>,val statusArr: ArrayList<Status>)
