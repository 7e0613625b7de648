/*
 * Carries the house, VR and photographer identifiers, order status and platform sent when
 * cancelling a VR order.
 */
package com.dalmevio.mse.entity.dto.house_vr

/**
 * Every field defaults to null, so callers set only what they have.
 */
data class CancelVROrderDTO(
        //房源id
        val house_id: String? = null,
        //房源编号
        val house_code: String? = null,
        //VR编号
        val photo_id: String? = null,
        //VR师编号
        val photo_user: String? = null,
        //Vr订单的状态
        val status: String? = null,
        //VR的平台配置
        val platform: String? = null
)
