package com.dalmevio.mse.entity.vo.notify

/**
 * 通知列表item实体类
 */
data class NotifyListItem(var typeId: Int,
                          var icon: Any,
                          var title: String?,
                          var lastMessage: String?,
                          var createTime: String,
                          var time: Long?,
                          var unreadCount: Int)
