/*
 * Serializable data class that bundles a poster's image strings, type and id with optional
 * share-info objects and a nullable byte array. Only shareDTO has a default, and type is the only
 * val, so it cannot be reassigned after construction.
 */
package com.dalmevio.mse.entity.dto.share

import com.dalmevio.mse.entity.vo.ShareBillVO
import com.dalmevio.mse.entity.vo.share.ShareHouseStoreVO

import java.io.Serializable

data class PosterTemplateDTO(
        //海报图片列表
        var houseImageList: List<String>,
        //类型
        val type: Int,
        //海报id
        var housePosterId: Int,
        //房源分享海报信息
        var shareBillVO: ShareBillVO?,
        //门店海报分享信息
        var shareHouseStoreVO: ShareHouseStoreVO?,
        var miniappQcodeByte: ByteArray?,
        var shareDTO: ShareDTO? = null
) :Serializable
