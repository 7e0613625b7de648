package com.dalmevio.mse.entity.vo.customer_plan

/**
 * 微客A运营 - 排序数据VO
 */
data class WechatSortVO(val completeUser: ArrayList<CompleteUser>,val pullNewUser: ArrayList<CompleteUser>,
                        val completeUserInfo: CompleteUserInfo?,val newUserInfo: NewUserInfo?)
