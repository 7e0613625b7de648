package com.dalmevio.mse.entity.vo.share

import java.io.Serializable

/**
 * @功能描述 海报列表
 */
data class HousePosterTemplateVO(
    val housePosterId: Int,
    val modifytime: String,
    val state: String,
    val stateCode: Int,
    val templateUrl: String,
    val title: String,
    val type: String
) : Serializable
