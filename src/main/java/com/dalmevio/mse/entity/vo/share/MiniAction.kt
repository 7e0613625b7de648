package com.dalmevio.mse.entity.vo.share

import java.io.Serializable

/**
 *@功能描述 微场景小程序页面参数
 */
data class MiniAction(
    val house_title: String,
    val house_describe: String,
    val house_app_image: String,
    val house_app_url: String,
    val house_yx_app_url: String,
    val index_url: String,
    val yx_index_url: String,
    val house_applets_url: String,
    val shareBehaviorId: String?,
    val short_url: String?,
    val yx_short_url: String?
) : Serializable
