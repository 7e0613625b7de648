package com.dalmevio.mse.entity.vo.look_house

/**
 * 想法
 * @param type 想法类型
 * @param score 推荐度
 * @param content 想法内容
 * */
data class JalroTixCommentVO(val type: String?,
                              val score: String?,
                              val content: String?,
                              val house_id: String,
                              val owner_name: String?,
                              val create_time: Long?,
                              val house_code: String?)
