/*
 * Room entity for one stored message row, kept in the table that MessageDao queries; its column
 * names are the ones used in that SQL.
 */
package com.dalmevio.mse.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class Message(
    @PrimaryKey(autoGenerate = true) var id: Int,
    @ColumnInfo(name = "account") val account: String?,
    @ColumnInfo(name = "title") val title: String?,
    @ColumnInfo(name = "body") val body: String?,
    @ColumnInfo(name = "icon") val icon: String?,
    @ColumnInfo(name = "style") val style: Int?,
    @ColumnInfo(name = "create_time") var createTime: String,
    @ColumnInfo(name = "modify_time") var modifyTime: String?,
    @ColumnInfo(name = "is_read") var isRead: Boolean = false,
    @ColumnInfo(name = "message_type_id") var messageTypeId:Int = 0,
    @ColumnInfo(name = "action_name") val actionName: String?,
    @ColumnInfo(name = "action_value") val actionValue: String?,
    @ColumnInfo(name = "extra_data") val extraData: String?,
    @ColumnInfo(name = "isConfirm") var isConfirm: Int = 0)
