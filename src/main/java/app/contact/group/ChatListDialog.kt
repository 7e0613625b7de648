/*
 * Shows a bottom-sheet list of contacts tied to one fkId and type, and lets the user start an IM
 * chat with any of them. Construction does the whole flow: it shows a loading dialog, inflates the
 * sheet, attaches the adapter, then posts token, fk_id and type to mUrl. The sheet is shown only
 * after a successful reply, so a failed request leaves just an error message. Each row's if_chat
 * value decides both its subtitle and what its chat button does.
 */
package app.contact.group

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chart.widget.showCannotChatDialog
import app.chart.widget.showContentConfirmDialog
import app.decoration.dialog.LoadingDialog
import app.file.JsonUtils
import app.net.request.FailureCallback
import app.net.request.SuccessCallback
import app.net.volley.HttpClient
import app.util2.DialogHelper as DialogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.entity.vo.DetailChatVO
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.taizou.yfsaas.R
import java.io.InputStream

open class ChatListDialog(
    val mContext: Activity,
    private val mUrl: String,
    private val mToken: String,
    private val fkId: String,
    private val type: String
) {
    var recyclerView: RecyclerView? = null
    var bottomDialog: BottomSheetDialog? = null
    var loadingDialog: LoadingDialog? = null
    open var adapter: BaseQuickAdapter<DetailChatVO.ExtInfo, BaseViewHolder>? = null

    /**
     * Because this runs during construction, creating an instance at once shows the loading dialog
     * and fires the request; there is no separate show call.
     */
    init {
        initViews()
    }
    open fun initViews() {
        loadingDialog = LoadingDialog(mContext)
        loadingDialog?.show()
        bottomDialog = BottomSheetDialog(mContext)
        val contanctView = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_chat, null)
        bottomDialog?.setContentView(contanctView)
        // Makes the sheet's container transparent so that only the inflated layout's own
        // background is drawn.
        bottomDialog?.window?.findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundResource(android.R.color.transparent)
        contanctView.findViewById<View>(R.id.tvCancel).setOnClickListener { bottomDialog?.cancel() }
        recyclerView = contanctView.findViewById<RecyclerView>(R.id.rvChat)
        recyclerView?.layoutManager = LinearLayoutManager(mContext)
        // Builds the default ChatAdapter only when no adapter is set yet.
        if (adapter == null) {
            adapter = ChatAdapter()
        }
        recyclerView?.adapter = adapter
        // Registers tvChat for child clicks; without this the listener below never fires for that
        // view.
        adapter?.addChildClickViewIds(R.id.tvChat)
        adapter?.setOnItemChildClickListener { adapter, vv, position ->
            when (vv.id) {
                R.id.tvChat -> {
                    val item = adapter.getItem(position) as DetailChatVO.ExtInfo
                    // 0/1: chat is possible, 2: not registered, 3: no chat permission
                    when (item.if_chat) {
                        0, 1 -> {
                            // Both 0 and 1 open a chat by tencentId, and any value not listed is
                            // ignored.
                            mContext.startChat(item.tencentId)
                        }
                        2 -> {
                            showContentConfirmDialog(mContext, "对方尚未注册云居通")
                        }
                        3 -> {
                            showCannotChatDialog(mContext)
                        }
                        else -> {}
                    }

                }
                else -> {}
            }
        }
        // Runs last, after the adapter is attached, so rows from the reply land in a list that is
        // already on screen.
        loadChatList()
    }

    /**
     * On success it dismisses the loading dialog, parses DetailChatVO, shows the sheet and
     * replaces the adapter data. On failure it dismisses the loading dialog and shows the error.
     */
    fun loadChatList() {
        val httpClient = HttpClient.getInstance()
        val params = HashMap<String,String>()
        params.put("token", mToken)
        params.put("fk_id", fkId)
        params.put("type", type)
        try {
            httpClient.enqueue(4098, mUrl, params, object : SuccessCallback {
                override fun success(result: String) {
                    loadingDialog?.dismiss()
                    val chatVO = JsonUtils.fromJson(result, DetailChatVO::class.java)
                    // This is the only place the sheet is shown, so it opens only after parsing
                    // returns.
                    bottomDialog?.show()
                    adapter?.setNewInstance(chatVO.data)
                }

                override fun success(iContent: InputStream, length: Long) {

                }

            }, FailureCallback { volleyError ->
                loadingDialog?.dismiss()
                DialogUtils.showMessage(mContext, volleyError)
            }, mContext)
        } catch (e: Exception) {
            // Catches only exceptions thrown while enqueueing; failures reported later arrive
            // through the FailureCallback instead.
            loadingDialog?.dismiss()
            DialogUtils.showMessage(mContext, e.message)
            e.printStackTrace()
        }
    }

    /**
     * Binds one contact row, using the context the adapter gets once it is attached to the
     * RecyclerView.
     */
    inner class ChatAdapter : BaseQuickAdapter<DetailChatVO.ExtInfo, BaseViewHolder>(R.layout.item_bottom_chat) {
        override fun convert(holder: BaseViewHolder, item: DetailChatVO.ExtInfo) {
            // A value of 1 marks the contact as an agent, and the tag is appended to the title.
            val ifAgent = if (item.if_chat == 1) "(经纪人)" else ""
            // For 0 or 1 the subtitle stays empty. For 2 and 3 it turns blue, shows a status text
            // and opens the matching dialog when tapped.
            var ifChatMsg = when(item.if_chat) {
                0, 1 -> ""
                2 -> {
                    holder.getView<TextView>(R.id.tvSubTitle).setOnClickListener {
                        showContentConfirmDialog(context, "对方尚未注册云居通")
                    }
                    holder.setTextColor(R.id.tvSubTitle, ContextCompat.getColor(context, R.color.blue))
                    "尚未注册云居通"
                }
                3 -> {
                    holder.setTextColor(R.id.tvSubTitle, ContextCompat.getColor(context, R.color.blue))
                    holder.getView<TextView>(R.id.tvSubTitle).setOnClickListener {
                        showCannotChatDialog(context)
                    }
                    "暂无聊天权限"
                }
                else -> {""}
            }
            // Example: tel "123", memo "desk", if_chat 1 gives "电话: 123(desk)(经纪人)". A null or
            // blank memo drops its parentheses entirely.
            holder.setText(R.id.tvTitle, "电话: ${item.tel}${if (item.memo.isNullOrBlank()) "" else "(${item.memo})"}${ifAgent}")
            holder.setText(R.id.tvSubTitle, ifChatMsg)
        }
    }
}
