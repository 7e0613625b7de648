/*
 * Pairs an untyped nullable statistic with an optional list of HouseThirdVO entries.
 */
package com.dalmevio.mse.entity.vo.house

import java.util.ArrayList

data class WebSitePresentVO(val statistic: Any? = null, val data: ArrayList<HouseThirdVO>? = null)
