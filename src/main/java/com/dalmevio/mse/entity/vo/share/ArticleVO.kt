package com.dalmevio.mse.entity.vo.share

import java.io.Serializable

/**
 * @功能描述 文章
 */
data class ArticleVO(
    val articleId: Int,
    val title: String,
    val introduction: String,
    var coverImage: String,
    val articleH5Url: String
) : Serializable
