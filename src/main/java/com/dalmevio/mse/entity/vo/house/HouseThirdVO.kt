package com.dalmevio.mse.entity.vo.house

/**
 * 第三方推送记录
 */
data class HouseThirdVO(
    val errorReason: String? = null,
    val houseId: String? = null,
    val platformName: String? = null,
    val pushStatus: String? = null,
    val pushTime: String? = null,
    val requestValue: String? = null,
    val responseValue: String? = null,


    val id: String? = null,
    val platform: String? = null,
    val platformUniqueId: String? = null

)
