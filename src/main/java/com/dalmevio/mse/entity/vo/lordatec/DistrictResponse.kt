package com.dalmevio.mse.entity.vo.lordatec

import java.io.Serializable

/** The reply of the area-tree requests: the districts are in data.data. */
data class DistrictResponse(val data: DataVO) : Serializable {
    data class DataVO(val data: ArrayList<District>) : Serializable
}
