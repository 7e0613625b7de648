/*
 * Shows a bottom sheet of chat contacts fetched from a server and acts on taps on each row's chat
 * button. The constructor runs init(), which shows a loading dialog, builds the sheet and list,
 * routes tvChat taps to onChatItemClick and then calls loadDetail. That request posts token, fk_id
 * and type to mUrl. Success closes the loader, shows the sheet and fills the adapter, while
 * failure only closes the loader and shows the message, so the sheet appears only after data
 * arrives.
 */
package app.chat.dialog

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galveren.tim.helper.CustomMessage
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.dialog.ClickThrottle
import app.dialog.PrefsStore
import com.dalmevio.mse.entity.vo.DetailChatVO
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.contact.group.getChatName
import app.util2.DialogHelper as DialogUtils
import app.decoration.dialog.LoadingDialog
import app.chart.widget.showCannotChatDialog
import app.chart.widget.showContentConfirmDialog
import app.net.request.FailureCallback
import app.net.request.SuccessCallback
import app.net.volley.HttpClient
import app.file.JsonUtils
import com.taizou.yfsaas.R
import java.io.InputStream
import app.util2.openChat

/**
 * mToken, fkId and type form the request body; fkId, fkCode and fkType go into the chat card
 * message.
 */
open class ChatBottomDialog(
    val mContext: Activity,
    val mUrl: String,
    val mToken: String,
    val fkId: String,
    private val type: String,
    private val fkCode: String,
    private val fkType: String
) {

    var recyclerView: RecyclerView? = null

    var dialog: BottomSheetDialog? = null
    var loadingDialog: LoadingDialog? = null

    /**
     * Created here because initializers declared above the init block run before it, so init()
     * already finds this adapter set.
     */
    var adapter: BaseQuickAdapter<DetailChatVO.ExtInfo, BaseViewHolder>? = ChatExtInfoAdapter()

    private fun showToast(msg: String?) {
        DialogUtils.showMessage(mContext, msg)
    }

    init {
        init()
    }

    private fun onCancelClick(view: View) {
        dialog?.cancel()
    }

    /**
     * Cancels the sheet, drops repeated fast taps, then picks an action by if_chat: 0 or 1 opens a
     * chat, 2 and 3 show explanatory dialogs, and any other value does nothing further.
     */
    private fun onChatItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        dialog?.cancel()
        if (ClickThrottle.isFastClick()) {
            return
        }

        if (view.id == R.id.tvChat) {
            val info = adapter.getItem(position) as DetailChatVO.ExtInfo
            when (info.if_chat) {
                0, 1 -> {
                    // The chat opens only inside the name callback, once the title is resolved;
                    // the message also carries the agent id stored under fromId.
                    mContext.getChatName(info.tencentId) { title ->
                        val message = CustomMessage()
                        message.setVersion(2)
                        message.houseCode = this.fkCode
                        message.setHouseType(fkType)
                        message.setCardType(100)
                        message.houseId = fkId
                        message.setAgentId(PrefsStore.getString("fromId"))
                        openChat(mContext, info.tencentId, title, message)
                    }
                }
                // 未注册
                2 -> {
                    showContentConfirmDialog(mContext, "对方尚未注册安家通")
                }
                3 -> {
                    showCannotChatDialog(mContext)
                }
            }
        }
    }

    fun loadDetail() {
        val httpClient = HttpClient.getInstance()
        val successCallback = object : SuccessCallback {
            override fun success(iContent: InputStream, length: Long) {
            }

            // setNewInstance replaces any earlier rows with the parsed data list.
            override fun success(result: String) {
                loadingDialog?.dismiss()
                val vo = JsonUtils.fromJson(result, DetailChatVO::class.java)
                dialog?.show()
                adapter?.setNewInstance(vo.data)
            }
        }

        val errorCallback = FailureCallback {
            loadingDialog?.dismiss()
            showToast(it)
        }

        val map = hashMapOf<String, String>()
        map["token"] = mToken
        map["fk_id"] = fkId
        map["type"] = type
        // A throw from enqueue is handled like a failed request: the loader is closed and the
        // exception message is shown.
        try {
            httpClient.enqueue(
                4098,
                mUrl,
                map,
                successCallback,
                errorCallback,
                mContext
            )
        } catch (e: Exception) {
            loadingDialog?.dismiss()
            DialogUtils.showMessage(mContext, e.message)
            e.printStackTrace()
        }
    }

    open fun init() {
        loadingDialog = LoadingDialog(mContext)
        loadingDialog?.show()
        dialog = BottomSheetDialog(mContext)
        val inflater = LayoutInflater.from(mContext)
        val root = inflater.inflate(R.layout.dialog_bottom_chat, null)

        dialog?.setContentView(root)
        // Cleared so that only the inflated layout's own background shows around the sheet
        // content.
        if (dialog?.window != null) {
            dialog?.window!!.findViewById<View>(R.id.design_bottom_sheet)
                .setBackgroundResource(android.R.color.transparent)
        }
        root.findViewById<View>(R.id.tvCancel).setOnClickListener {
            onCancelClick(
                it
            )
        }
        recyclerView = root.findViewById<RecyclerView>(R.id.rvChat)
        recyclerView?.layoutManager = LinearLayoutManager(mContext)
        if (adapter == null) {
            adapter = ChatExtInfoAdapter()
        }
        recyclerView?.adapter = adapter
        // Only tvChat is registered, so taps elsewhere in a row do not reach onChatItemClick.
        adapter?.addChildClickViewIds(R.id.tvChat)
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            onChatItemClick(
                adapter,
                view,
                position
            )
        }
        loadDetail()
    }


    inner class ChatExtInfoAdapter :
        BaseQuickAdapter<DetailChatVO.ExtInfo, BaseViewHolder>(R.layout.item_bottom_chat) {

        /**
         * Both handlers ignore the tapped view and show the same dialogs that onChatItemClick uses
         * for if_chat 2 and 3.
         */
        private fun onNoPermissionClick(view: View) {
            showContentConfirmDialog(context, "对方尚未注册安家通")
        }

        private fun onManageClick(view: View) {
            showCannotChatDialog(context)
        }


        /**
         * Builds the phone line from tel, a memo in parentheses when it is not blank, and an agent
         * suffix only for if_chat 1. For example, tel 123, memo A and if_chat 1 give 电话:
         * 123(A)(经纪人), while a blank memo and if_chat 0 give 电话: 123.
         */
        override fun convert(holder: BaseViewHolder, item: DetailChatVO.ExtInfo) {
            val jjr = if (item.if_chat == 1) {
                "(经纪人)"
            } else {
                ""
            }
            // Only if_chat 3 and 2 get subtitle text; the same two values also turn it blue and
            // attach a click handler below.
            val title = when (item.if_chat) {
                3 -> "暂无聊天权限"
                2 -> "尚未注册安家通"
                else -> ""
            }


            holder.setText(R.id.tvChat, "指导自荐")
            holder.setText(
                R.id.tvTitle,
                "电话: ${item.tel}${if (item.memo.isNullOrBlank()) "" else "(${item.memo})"}$jjr"
            )
            when (item.if_chat) {
                2 -> {
                    holder.setTextColor(R.id.tvSubTitle, ContextCompat.getColor(context, R.color.blue))
                    holder.getView<TextView>(R.id.tvSubTitle).setOnClickListener { onNoPermissionClick(it) }
                }
                3 -> {
                    holder.setTextColor(R.id.tvSubTitle, ContextCompat.getColor(context, R.color.blue))
                    holder.getView<TextView>(R.id.tvSubTitle).setOnClickListener { onManageClick(it) }
                }
            }

            holder.setText(R.id.tvSubTitle, title)
        }
    }
}
