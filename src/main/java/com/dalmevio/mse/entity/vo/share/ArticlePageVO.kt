package com.dalmevio.mse.entity.vo.share

import java.io.Serializable

/**
 * @功能描述 文章列表
 */
data class ArticlePageVO(
    val data: List<ArticleVO>,
    val totalSize: Int
) : Serializable
