package com.dalmevio.mse.entity.dto.share

/**
 * 海报模板分页DTO
 */
data class PosterTemplatePageDTO(
        //状态
        val state: Int = 1,
        //类型列表
        val typeList: List<Int>
)
