/*
 * Pairs a description with an ordered, mutable list of name-value details.
 */
package com.dalmevio.mse.entity.vo.push

import java.util.ArrayList

data class MessageTrackDataVO(
        val description: String,
        val detailList: ArrayList<DetailInfo>
) {

    /**
     * Name is required; value may be null.
     */
    data class DetailInfo(
            val name:String,
            val value:String?
    )
}
