/*
 * Models a paged search reply as nested data classes marked Serializable: a status code and
 * message wrap a result that holds client-and-house rows plus page info.
 */
package com.dalmevio.mse.entity.vo.lordatec

import java.io.Serializable
import java.util.ArrayList

data class SearchKYResponse(val statusCode: Int,
                            val message: String,
                            val result: SearchKYListResult) : Serializable {


    data class SearchKYListResult(val list: ArrayList<ListItem>,
                                  val pageInfo: PageInfo) : Serializable {


        /**
         * Each row joins one client's ids and details with one house's ids and community.
         */
        data class ListItem(val clientId: Int,
                            val clientCode: String,
                            val preferRegion: String,
                            val customerName: String,
                            val gender: String,
                            val houseId: Int,
                            val houseCode: String,
                            val community: String) : Serializable
    }

}
