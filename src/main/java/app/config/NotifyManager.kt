package app.config

import app.dialog.PrefsStore
import com.dalmevio.mse.database.DatabaseSingleton
import com.dalmevio.mse.database.entity.Message
import kotlinx.coroutines.runBlocking

/**
 * The notices the push service receives, kept in the app's database for the user who is logged
 * in (prefs "fromId"). Each call waits for the database, so a list read afterwards sees it.
 */
object NotifyManager {

    private val messageDao get() = DatabaseSingleton.getInstance().messageDao()

    /** Stores a new notice, unread. */
    @JvmStatic
    fun addMessage(message: Message) = runBlocking {
        messageDao.insertMessage(message)
    }

    /** Marks the notice read. */
    @JvmStatic
    fun readMessage(message: Message) = runBlocking {
        message.isRead = true
        messageDao.updateUsers(message)
    }

    /** Stores the changes made to a notice already kept, such as its confirmation. */
    @JvmStatic
    fun save(message: Message) = runBlocking {
        messageDao.updateUsers(message)
    }

    /** Marks every unread notice of the type read: the user has opened its list. */
    @JvmStatic
    fun updateUnreadList(messageType: Int) = runBlocking {
        val unread = messageDao.selectAllUnreadByType(PrefsStore.getString("fromId") ?: "", messageType)
        unread.forEach { it.isRead = true }
        messageDao.updateUsersList(unread)
    }
}
