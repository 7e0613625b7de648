/*
 * Carries the house, account, platform and survey details used to create a VR order.
 */
package com.dalmevio.mse.entity.dto.house_vr

/**
 * Every field defaults to null.
 */
data class CreateVROrderDTO(
        //房源id
        val house_id: String? = null,
        //房源编号
        val house_code: String? = null,
        //账号
        val tel: String? = null,
        //平台配置
        val platform: String? = null,
        //勘录时间
        val photoType: String? = null,
        //勘录用户ID
        val photoId: String? = null
)
