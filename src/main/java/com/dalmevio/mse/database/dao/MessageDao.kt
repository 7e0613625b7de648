/*
 * Room data access for the message table, with every query scoped to one account. Callers run
 * these suspend functions from coroutines. The queries cover unread lists and counts, paging
 * within one message type, lookup by exact create time, and the newest row per type. Newest always
 * means the highest id, never create_time.
 */
package com.dalmevio.mse.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.dalmevio.mse.database.entity.Message

@Dao
interface MessageDao {

    @Delete
    suspend fun deleteUsers(user: Array<Message>)

    /**
     * With REPLACE, inserting a row whose primary key already exists deletes the old row and
     * inserts the new one instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMessage(vararg users: Message)

    @Update
    suspend fun updateUsers(vararg users: Message)

    /**
     * Rows are matched by primary key, and the return value is the number of rows actually
     * updated.
     */
    @Update
    suspend fun updateUsersList(users: List<Message>):Int

    @Query("SELECT * FROM message WHERE is_read= 0 and account = :account")
    suspend fun selectAllUnread(account: String): List<Message>

    @Query("SELECT * FROM message WHERE account = :account and message_type_id=:messageTypeId and is_read = 0 order by id desc ")
    suspend fun selectAllUnreadByType(account: String, messageTypeId: Int): List<Message>

    @Query("SELECT count(*) FROM message WHERE account = :account")
    suspend fun countAll(account: String) : Int

    @Query("SELECT count(*) FROM message WHERE account = :account and is_read = 0")
    suspend fun countUnread(account: String) : Int


    @Query("SELECT count(*) FROM message WHERE account = :account and message_type_id=:messageTypeId and is_read = 0")
    suspend fun countUnreadByType(account: String, messageTypeId: Int) : Int

    /**
     * Page is zero-based, giving offset page*pageSize; for example, page 2 with pageSize 20 skips
     * 40 rows and returns up to 20, highest id first.
     */
    @Query("SELECT * FROM message WHERE account = :account and message_type_id=:messageTypeId order by id desc limit (:page*:pageSize) , :pageSize")
    suspend fun selectAllByType(account: String, messageTypeId: Int, page: Int, pageSize: Int): List<Message>

    @Query("SELECT * FROM message WHERE account = :account")
    suspend fun selectAll(account: String): List<Message>

    /**
     * createTime must equal the stored string exactly, so differently formatted times never match.
     */
    @Query("SELECT * FROM message WHERE message_type_id=:messageTypeId and create_time=:createTime and account = :account order by id desc")
    suspend fun loadMessageByTypeAndTime(account: String, messageTypeId: Int, createTime: String): List<Message>

    /**
     * The subquery picks the largest id per message_type_id for the account, and the join returns
     * those rows: one latest message per type.
     */
    @Query("SELECT a.* FROM message a INNER JOIN (SELECT MAX(id) max_id FROM message WHERE account = :account GROUP BY message_type_id) b on a.id = b.max_id")
    suspend fun loadMessage(account: String): List<Message>
}
