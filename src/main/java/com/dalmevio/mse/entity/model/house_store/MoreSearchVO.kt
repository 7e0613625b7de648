/*
 * Bundles twenty-three lists and one CallInfo into a single data class; most lists hold plain
 * strings, while houseStatus and clientStatus pair a name with its own list of values through the
 * nested HouseStatus type.
 */
package com.dalmevio.mse.entity.model.house_store

import com.dalmevio.mse.entity.model.track.BoundDesc

/**
 * Only allSearch, followSearch, clientSearch and clientRole may be null; every other list must be
 * supplied, and because the vals hold mutable ArrayLists, their contents can still change after
 * construction.
 */
data class MoreSearchVO(
    val CallPri: CallInfo,
    val quickSearch: ArrayList<String>,
    val quickPoolSearch: ArrayList<String>,
    val followDept: ArrayList<String>,
    val followType: ArrayList<String>,
    val propertyVerification: ArrayList<String>,
    val ifLight: ArrayList<String>,
    val wubaStatus: ArrayList<String>,
    val wubaError: ArrayList<String>,
    val ftxStatus: ArrayList<String>,
    val ftxError: ArrayList<String>,
    val xflStatus: ArrayList<String>,
    val xflError: ArrayList<String>,
    val moreSearch: ArrayList<String>,
    val houseSearch: ArrayList<String>,
    val poolStatus: ArrayList<String>,
    val boundDesc: ArrayList<BoundDesc>,
    val houseStatus: ArrayList<HouseStatus>,
    val houseRole: ArrayList<String>,
    val allSearch: ArrayList<String>?,
    val followSearch: ArrayList<String>?,
    val clientSearch: ArrayList<String>?,
    val clientRole: ArrayList<String>?,
    val clientStatus: ArrayList<HouseStatus>
) {
    data class HouseStatus(
        val name: String,
        val value: ArrayList<String>
    )

    data class CallInfo(
        val ifCall: String
    )
}
