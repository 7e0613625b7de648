/*
 * Holds one row of a list result as nullable strings, and every field defaults to null, so a
 * caller can name only the fields it has and leave the rest unset.
 */
package com.dalmevio.mse.entity.vo.lordatec

/**
 * Dates, counts such as room and floor, and area are all kept as text, so no parsing or range
 * checks happen here, and the generated equals and copy cover all 27 fields.
 */
data class LordaTecListVO(
        val dealId: String? = null,
        val completeCode: String? = null,
        val community: String? = null,
        val payment: String? = null,
        val dealUsername: String? = null,
        val dealDepartment: String? = null,
        val completeDate: String? = null,
        val inputDate: String? = null,
        val status: String? = null,
        val purpose: String? = null,
        val room: String? = null,
        val livingRoom: String? = null,
        val area: String? = null,
        val direction: String? = null,
        val clientName: String? = null,
        val clientCode: String? = null,
        val district: String? = null,
        val region: String? = null,
        val ownerName: String? = null,
        val houseCode: String? = null,
        val inputUsername: String? = null,
        val inputDepartment: String? = null,
        val roomCode: String? = null,
        val floor: String? = null,
        val topFloor: String? = null,
        val userName :String? = null,
        val department: String? = null
)
