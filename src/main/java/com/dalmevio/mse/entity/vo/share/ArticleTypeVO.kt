package com.dalmevio.mse.entity.vo.share

/**
 * @功能描述 文章分类
 */
data class ArticleTypeVO(
    val id: Int?,
    val typeName: String
)
