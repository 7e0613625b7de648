/*
 * Shows the stored messages of one message type as a chat-style list. Each resume reloads the
 * first page from the database, and each pull on the refresh header puts an older page above what
 * is already shown. Database reads run on the IO dispatcher inside the activity's own MainScope,
 * then the results are reversed and given to the adapter on the main thread. pageIndex is shared
 * by the initial load and the pull handler, and onDestroy cancels the scope so pending loads stop
 * with the activity.
 */
package com.dalmevio.mse.message

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.PrefsStore
import com.taizou.yfsaas.R.id as ViewIds
import app.message.holder.ChatMessageAdapter
import app.config.NotifyManager
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.constant.getModuleEnum
import com.dalmevio.mse.database.DatabaseSingleton
import com.dalmevio.mse.database.entity.Message
import com.dalmevio.mse.view.qj.MessageLoadHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.taizou.yfsaas.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.dimension.dpToPxDefault

class MessageDetailActivity : BaseVMActivity(), CoroutineScope by MainScope() {

	companion object {
		/**
		 * Opens the detail screen for one message type, passed under the "message_type" key that
		 * messageType reads back.
		 */
		fun start(context: Context, messageType: Int) {
			val intent = Intent(context, MessageDetailActivity::class.java)
				.putExtra("message_type", messageType)
			context.startActivity(intent)

		}
	}

	private val messageDao by lazy { DatabaseSingleton.getInstance().messageDao() }

	private val adapter by lazy { ChatMessageAdapter(R.layout.item_message_content) }

	/**
	 * Falls back to 0 when the extra is missing.
	 */
	val messageType by lazy { intent.getIntExtra("message_type", 0) }

	/**
	 * Page last requested: loadData resets it to 0, and each pull increments it before querying,
	 * so the first pull asks for page 1.
	 */
	var pageIndex = 0
	var pageSize = 20


	override fun initView(savedInstanceState: Bundle?) {
		// 消息类型消除提醒
		NotifyManager.updateUnreadList(messageType)
	}

	override fun initData() {
		findViewById<TextView>(R.id.tvTitleName).text = messageType.getModuleEnum()?.typeName
		findViewById<ViewGroup>(R.id.llTitleBack).setOnClickListener { onBackPressed() }
		findViewById<RecyclerView>(ViewIds.rvMessage).layoutManager = LinearLayoutManager(this)
		findViewById<RecyclerView>(ViewIds.rvMessage).adapter = adapter

		// Footer 把消息置底显示
		val footer = View(this).apply {
			layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 30f.dpToPxDefault())
		}
		adapter.addFooterView(footer)

		// 空消息列表界面
		val view = LayoutInflater.from(this).inflate(R.layout.view_house_empty, null)
		val emptyImage = view.findViewById<ImageView>(R.id.iv_empty)
		val emptyText = view.findViewById<TextView>(R.id.tv_empty)
		emptyImage.setImageResource(R.drawable.ic_no_conversation)
		emptyText.text = getString(R.string.no_notify)
		adapter.setEmptyView(view)


		// 消息列表的加载头部
		findViewById<SmartRefreshLayout>(ViewIds.srlRefresh).apply {
			// Example: after loadData has shown page 0, the first pull fetches page 1 with size 20
			// and inserts it at position 0, above the rows already shown.
			setOnRefreshListener { refreshLayout ->
				pageIndex++
				launch {
					val tempList = withContext(Dispatchers.IO) {
						messageDao
							.selectAllByType(PrefsStore.getString("fromId"), messageType, pageIndex, pageSize)
							.toMutableList()
					}
					withContext(Dispatchers.Main) {
						// The list is shown in the opposite order from the one the query returns.
						tempList.reverse()
						adapter.addData(0, tempList)
						// Without finishRefresh the header stays in its refreshing state.
						findViewById<SmartRefreshLayout>(ViewIds.srlRefresh).finishRefresh()
					}
				}
			}
			val headerLoad = MessageLoadHeader(this@MessageDetailActivity)
			setRefreshHeader(headerLoad)
			setHeaderHeight(50f)
		}
	}

	fun addMessage(message: Message) {
		// Posting to the UI thread lets callers on any thread append a message at the end of the
		// list.
		runOnUiThread { adapter.addData(message) }
	}

	private fun loadData() {
		pageIndex = 0
		launch {
			val tempList = withContext(Dispatchers.IO) {
				messageDao
					.selectAllByType(PrefsStore.getString("fromId"), messageType, 0, pageSize)
					.toMutableList()
			}
			withContext(Dispatchers.Main) {
				tempList.reverse()
				// Replaces the whole list, so older pages loaded by earlier pulls are dropped.
				adapter.setNewInstance(tempList)
				// Scrolls to the last adapter position so the list opens at its bottom.
				findViewById<RecyclerView>(ViewIds.rvMessage).scrollToPosition(adapter.itemCount - 1)
			}
		}
	}

	override fun onSetup() {
	}

	override fun getLayoutId(): Int {
		return R.layout.activity_message_detail
	}

	override fun onResume() {
		super.onResume()
		// Reloads on every resume, so returning to this screen shows the newest page again.
		loadData()
	}

	override fun onDestroy() {
		cancel()
		super.onDestroy()
	}
}
