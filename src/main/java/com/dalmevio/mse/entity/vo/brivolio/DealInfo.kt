package com.dalmevio.mse.entity.vo.brivolio

import java.io.Serializable

/**
 * 意向详情
 */
data class DealInfo(val deal_code: String? = null,val deal_id: String? = null): Serializable
