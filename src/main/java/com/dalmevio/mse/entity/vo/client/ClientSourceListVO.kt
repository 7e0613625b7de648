package com.dalmevio.mse.entity.vo.client

import com.dalmevio.mse.entity.vo.house.Statistic

import java.util.ArrayList

/**
 *    desc   : 针对房源维度的客源信息
 */
data class ClientSourceListVO(
        val statistic: Statistic? = null,
        val data: ArrayList<ClientVO>? = null,
)
