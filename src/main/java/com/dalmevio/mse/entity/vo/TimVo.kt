/*
 * Nested data classes: a TimVo wraps Tim entries, and each Tim holds its own list of Agent
 * records, all as strings.
 */
package com.dalmevio.mse.entity.vo

data class TimVo(val list:ArrayList<Tim>) {
    data class Tim(
           val agentId: String,
           val type: String,
           val aList:ArrayList<Agent>) {

        data class Agent(
                val houseId:String,
                val type:String,
                val time:String
        )
    }
}
