/*
 * Immutable lists of Int filter codes; only typeList may be null.
 */
package com.dalmevio.mse.entity.dto.share

data class ArticlePageDTO(
    //城市列表
    val cityList: List<Int>,
    //状态列表
    val stateList: List<Int>,
    //类型列表
    val typeList: List<Int>?
)
