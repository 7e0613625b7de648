package com.dalmevio.mse.entity.vo.share

import java.io.Serializable

/**
 * 海报列表
 */
data class PosterTemplatePageVO(val data: MutableList<HousePosterTemplateVO>, val totalSize: Int) : Serializable
