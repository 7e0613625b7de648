/*
 * Serializable share card data whose text fields are nullable vars and may be reassigned after
 * construction.
 */
package com.dalmevio.mse.entity.vo.share

import java.io.Serializable

/**
 * action is a read-only val, so changing it needs copy().
 */
data class ShareHouseStoreVO(
        var userName: String?,
        var deptName: String?,
        var tel: String?,
        var phone: String?,
        var url: String?,
        var title: String?,
        var desc: String?,
        var img: String?,
        var userLevel: String?,
        var focus: String?,
        val action: MiniAction?) : Serializable
