/*
 * Asks the API for the building's built year and, only on a success carrying data, saves it on the
 * house property and shows it; any other result changes nothing.
 */
package com.dalmevio.mse.activity.qj.house.operation

import com.dalmevio.mse.view.qj.HouseInputView
import com.example.eallnetwork.client.base.BaseResult
import com.taizou.yfsaas.R
import java.text.SimpleDateFormat

suspend fun loadBuildingAge(activity:HouseOperationObjectActivity, communityId: String?) {
    activity.apiService.getBuiltYear(
        mapOf(
            "community_id" to communityId!!,
            "block_id" to activity.houseProperty.roomCode?.blockId!!
        ),
    ).also {
        when (it) {
            is BaseResult.Success -> {
                it.data?.let { built_year ->
                    activity.houseProperty.buildingAge = SimpleDateFormat("yyyy").parse(built_year)!!.time.div(1000).toString() + ""
                    activity.findViewById<HouseInputView>(R.id.buildingAge).setContent(built_year + "年")
                    return
                }
            }
            else -> {}
        }
    }
}
