/*
 * Lists notice types with each one's latest stored message and unread count, read from the message
 * database for the account in the "fromId" preference. Rows reload on every resume so that counts
 * reflect messages read in the detail screen. Loading runs in the fragment's own MainScope, which
 * is cancelled in onDestroy.
 */
package app.message.holder

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment2
import app.dialog.PrefsStore
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.constant.loadNotifyList
import com.dalmevio.mse.database.DatabaseSingleton
import com.dalmevio.mse.entity.vo.notify.NotifyListItem
import com.dalmevio.mse.message.MessageDetailActivity
import com.taizou.yfsaas.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The notices by type (system, viewings, payments, approvals…), each with its latest message and
 * unread count from the messages the push service stored; a tap opens that type's messages.
 */
class MessageFragment : BaseFragment2(), CoroutineScope by MainScope() {

    private val adapter = NotifyAdapter()

    override fun getLayoutId(): Int = R.layout.fragment_message

    override fun initData(savedInstanceState: Bundle?) {
        val titleBar = requireView().findViewById<View>(R.id.titleBar)
        titleBar.findViewById<TextView>(R.id.tvTitleName).text = getString(R.string.im_notice_title)
        titleBar.findViewById<View>(R.id.llTitleBack).setOnClickListener { activity?.onBackPressed() }
        val list = requireView().findViewById<RecyclerView>(R.id.rvNotify)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            MessageDetailActivity.start(requireContext(), adapter.getItem(position).typeId)
        }
    }

    /**
     * Reloading here refreshes the unread counts when the user comes back from a detail screen.
     */
    override fun onResume() {
        super.onResume()
        loadNotices()
    }

    /** Fills each type's row from the stored messages of the logged-in user. */
    private fun loadNotices() = launch {
        // A missing account id becomes "", and the queries run with that value.
        val account = PrefsStore.getString("fromId") ?: ""
        val dao = DatabaseSingleton.getInstance().messageDao()
        // When several messages share a type, associateBy keeps the last one in the order the DAO
        // returns them.
        val latest = dao.loadMessage(account).associateBy { it.messageTypeId }
        val items = loadNotifyList()
        for (item in items) {
            // A type with no stored message keeps its default text and time.
            latest[item.typeId]?.let {
                item.lastMessage = it.body
                item.createTime = it.createTime
            }
            // One unread-count query per type.
            item.unreadCount = dao.countUnreadByType(account, item.typeId)
        }
        adapter.setList(items)
    }

    override fun onDestroy() {
        // Cancels the pending loads before the fragment goes away.
        cancel()
        super.onDestroy()
    }

    class NotifyAdapter : BaseQuickAdapter<NotifyListItem, BaseViewHolder>(R.layout.item_notify) {
        override fun convert(holder: BaseViewHolder, item: NotifyListItem) {
            // icon must hold an Int drawable resource id, or the cast throws.
            holder.getView<ImageView>(R.id.ivIcon).setImageResource(item.icon as Int)
            holder.setText(R.id.tvTitle, item.title)
            // A null or empty last message shows the placeholder string.
            holder.setText(R.id.tvContent, item.lastMessage.takeUnless { it.isNullOrEmpty() } ?: context.getString(R.string.no_notify))
            holder.setText(R.id.tvTime, item.createTime)
            // Counts above 99 show as "99+", so 150 reads "99+".
            holder.setText(R.id.tvUnread, if (item.unreadCount > 99) "99+" else item.unreadCount.toString())
            // A count of zero hides the badge.
            holder.setGone(R.id.tvUnread, item.unreadCount == 0)
        }
    }
}
