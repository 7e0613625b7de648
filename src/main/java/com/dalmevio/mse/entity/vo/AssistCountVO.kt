/*
 * Holds two integer prices, each nullable; @Keep stops code shrinking from removing the class.
 */
package com.dalmevio.mse.entity.vo

import androidx.annotation.Keep

@Keep
class AssistCountVO(
        val remind_price: Int?,
        val offer_price: Int?
)
