package com.dalmevio.mse.entity.vo.preference

import java.io.Serializable
import java.util.ArrayList

/**
 * 房源偏好
 */
data class HousePreferenceVO(
        /* 价格 */
        val priceLike: ArrayList<Dictionary>,
        /* 面积 */
        val areaLike: ArrayList<Dictionary>,
        /* 户型 */
        val roomLike: ArrayList<Dictionary>,
        /* 社区 */
        val communityLike: ArrayList<Dictionary>
) : Serializable
