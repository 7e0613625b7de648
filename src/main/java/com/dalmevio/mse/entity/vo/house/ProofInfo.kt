/*
 * Holds proof details for a house record in nullable fields that default to null, plus a nested
 * ActionParams; it is Serializable.
 */
package com.dalmevio.mse.entity.vo.house

import java.io.Serializable

data class ProofInfo(
    val id: String? = null,
    val house_id: String? = null,
    val type: String? = null,
    val follow_ids: String? = null,
    val proofPri: Boolean? = null,
    val chaoshi_way: String? = null,
    val proof_remain_time: String? = null,
    val proof_method_dec: String? = null,
    val verify_tel: String? = null,
    val proofHiddenAction: ActionParams? = null
) : Serializable
