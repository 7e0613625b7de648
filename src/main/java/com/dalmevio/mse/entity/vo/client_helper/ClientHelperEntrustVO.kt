/*
 * Describes one entrust entry: client identity, area, floor, room and price ranges, location and
 * order state.
 */
package com.dalmevio.mse.entity.vo.client_helper

/**
 * No property has a default, so each must be supplied; those typed Any accept any non-null value,
 * so their numeric form is not fixed here.
 */
data class ClientHelperEntrustVO (

        val area: Any,
        val avatar: String,
        val clientId: String,
        val nickname: String,
        val areaDesc: String,
        val areaMax: Any,
        val buildAge: String,
        val createTime: String,
        val direction: String,
        val district: String,
        val documentId: Int,
        val floorDesc: String,
        val floorMax: Any,
        val floorMin: Any,
        val ordId: Int,
        val ordStatus: Int,
        val payDesc: String,
        val price: Int,
        val priceMax: Int,
        val region: String,
        val remark: String,
        val roomDesc: String,
        val roomMax: Any,
        val shi: Any,
        val type: String,
        val decisionNum: Int
)
