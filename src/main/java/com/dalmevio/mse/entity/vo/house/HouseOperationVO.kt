/*
 * Groups two nullable lists, MainAction and OtherAction, both defaulting to null.
 */
package com.dalmevio.mse.entity.vo.house

import java.util.ArrayList

data class HouseOperationVO(val mainAction: ArrayList<MainAction>? = null,
                            val otherAction: ArrayList<OtherAction>? = null)
