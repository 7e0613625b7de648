/*
 * Plain serializable value holder whose fields are all nullable and default to null, so callers
 * pass only the named arguments they have.
 */
package com.dalmevio.mse.entity.vo

import com.dalmevio.mse.entity.vo.house.ActionParams
import java.io.Serializable
import java.util.ArrayList

/**
 * As a data class, equals, hashCode and copy use every property, and user_id is the only one that
 * can be reassigned after construction.
 */
data class SendKeyVo(
        val applyDeptId: String? = null,
        val applyUserName: String? = null,
        val applyUserId: String? = null,
        val backId: String? = null,
        val block: String? = null,
        val community: String? = null,
        val houseId: String? = null,//标准房源Id
        val lendDeptId: String? = null,
        val lendDeptName: String? = null,
        val lendUserId: String? = null,
        val lendUserName: String? = null,
        val tel: String? = null,
        val pledgeImg: ArrayList<String>? = null,
        val type: String? = null,
        var user_id: String? = null,
        val action: ActionParams? = null
) : Serializable
