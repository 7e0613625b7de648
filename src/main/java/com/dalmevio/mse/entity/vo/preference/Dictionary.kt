/*
 * Serializable immutable pair of nullable strings, used as elements of HousePreferenceVO's lists.
 */
package com.dalmevio.mse.entity.vo.preference

import java.io.Serializable

data class Dictionary(
        val housePurchase: String?,
        val houseNum: String?
) : Serializable
