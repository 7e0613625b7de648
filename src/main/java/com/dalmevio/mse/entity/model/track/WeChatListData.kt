package com.dalmevio.mse.entity.model.track

import java.io.Serializable

/**
 * 获取到的分页列表数据
 */
data class WeChatListData(
        val customer_id: String? = null,
        val tencent_id: String? = null,
        val wechat_avatar: String? = null,
        val wechat_name: String? = null,
        val activeStatus: String? = null,
        val customerStatus: String? = null,
        val userType: String? = null,
        val active_level : String?=null,
        val lastActiveTime: String? = null,
        val remark: String? = null,
        val phone: String? = null,
        val activeTime: String? = null,
        var shareHouseNum: String? = null,
        val principalTime: String? = null,
        val ifClient: Boolean? = null,
        val customerRelation: Int? = null,
        val subscribe: Int? = 0,
        val payDesc: String? = null,
        val roomDesc: String? = null,
        val areaDesc: String? = null,
        val preferRegion: String? = null,
        val customerRank: String? = null,
        val rank: String? = null) : Serializable {

}
