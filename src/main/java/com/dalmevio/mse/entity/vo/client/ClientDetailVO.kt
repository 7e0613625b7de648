/*
 * Carries one client's detail record as a Kotlin data class, so equality, hashCode, copy and
 * toString come from its fields. Every field is nullable and defaults to null, so a caller can
 * build one while leaving any fields out.
 */
package com.dalmevio.mse.entity.vo.client

import com.dalmevio.mse.entity.vo.house.ActionParams

import java.io.Serializable
import java.util.ArrayList

/**
 * It implements Serializable, so Java serialization only succeeds if each non-null ActionParams
 * and CooperatePool value is itself serializable; otherwise writing the object throws
 * NotSerializableException.
 */
data class ClientDetailVO(
        val clientName: String? = null,
        val type: String? = null,
        val priData: String? = null,
        val clientPrice: String? = null,
        val clientArea: String? = null,
        val clientRoom: String? = null,
        val clientPrefer: String? = null,
        val businessName: String? = null,
        val clientFloor: String? = null,
        val direction: String? = null,
        val decoration: String? = null,
        val clientRank: String? = null,
        val clientSource: String? = null,
        val buildingType: String? = null,
        val clientIntention: String? = null,
        val fitment: String? = null,
        val clientCode: String? = null,
        val createTime: String? = null,
        val remark: String? = null,
        val reason: String? = null,
        val clientTag: ArrayList<String>? = null,
        val visitAction: ActionParams? = null,//带看
        val hiddenActions: ActionParams? = null,//暗访
        val followAction: ActionParams? = null, //跟进
        val customerAction: ActionParams? = null, //私客
        val cooperatePool: ArrayList<CooperatePool>? = null,
) : Serializable {
}
