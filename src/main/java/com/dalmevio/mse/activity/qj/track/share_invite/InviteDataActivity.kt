/*
 * Shows the list of customers invited by the current user, loaded once through InsightRepository.
 * initView sets up the title bar, the back button, the RecyclerView, an empty view and a fixed
 * footer. initData launches a coroutine in lifecycleScope that calls inviteData: on success the
 * list goes to the adapter, and on error the message is shown as a toast. Each row shows the phone
 * number, the bind date and the avatar. One row button opens a chat; the other starts
 * InsightActivity with the customer's ids.
 */
package com.dalmevio.mse.activity.qj.track.share_invite

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.customer.insight.InsightRepository
import app.approve.ui.createImageErrorView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.activity.qj.track.InsightActivity
import com.dalmevio.mse.entity.base.BaseRequest
import com.dalmevio.mse.entity.vo.invite.InviteDataVO
import com.example.eallnetwork.client.base.BaseResult
import app.util.loadImageWithPlaceholder
import app.util.showToast
import com.taizou.yfsaas.R
import java.io.Serializable
import kotlinx.coroutines.launch
import app.util2.openC2CChat

/**
 * 邀请数据
 */
class InviteDataActivity : BaseVMActivity() {
    /**
     * Lazy, so the repository is created only when initData first uses it.
     */
    private val repository: InsightRepository by lazy { InsightRepository() }
    /**
     * Lazy and shared: initView attaches this instance to the RecyclerView and initData fills it,
     * so both work on the same adapter whichever runs first.
     */
    private val adapter: InviteDataActivity.InviteDataAdapter by lazy { InviteDataAdapter() }

    override fun getLayoutId(): Int = R.layout.activity_invite_data

    override fun initView(savedInstanceState: Bundle?) {
        // The title text and the back button are both looked up inside the included titleBar view.
        findViewById<View>(R.id.titleBar).findViewById<TextView>(R.id.tvTitleName).text = "邀请数据"
        findViewById<View>(R.id.titleBar).findViewById<View>(R.id.llTitleBack)
            .setOnClickListener {
                onBackClick(it
                )
            }
        findViewById<RecyclerView>(R.id.rvInviteData).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvInviteData).adapter = adapter
        // BaseQuickAdapter shows this view while its data list is empty, so it stays visible if
        // the request fails or returns null.
        adapter.setEmptyView(createImageErrorView("暂无邀请数据"))
        // Inflated with a null parent, so layout params from the footer's root element are not
        // applied.
        val footer = LayoutInflater.from(this).inflate(R.layout.listview_footer, null)
        footer.findViewById<TextView>(R.id.more).text = "没有更多了"
        footer.background = null
        // The "no more" footer is added once here and stays whatever the number of results, since
        // initData makes a single request with no paging.
        adapter.addFooterView(view = footer)

    }

    override fun initData() {
        lifecycleScope.launch {
            // BaseRequest is built from this activity and sent once per initData call.
            when (val result = repository.inviteData(BaseRequest(this@InviteDataActivity))) {
                is BaseResult.Success<*> -> {
                    // The dialog is dismissed here, before the list is filled.
                    dialog.dismiss()

                    // The cast checks only that the data is an ArrayList; the element type is not
                    // checked at runtime. A null list leaves the adapter unchanged, so the empty
                    // view remains.
                    @Suppress("UNCHECKED_CAST")
                    val data = result.data as ArrayList<InviteDataVO>?
                    if (data != null) {
                        // Replaces the adapter's whole data list with this list.
                        adapter.setNewInstance(data)
                    }
                }

                is BaseResult.Error -> {
                    val exception = result.exception
                    val errMsg = exception?.errMsg
                    // When the error carries no message, nothing is shown.
                    if (errMsg != null) {
                        this@InviteDataActivity.showToast(errMsg)
                    }
                }
            }
        }
    }

    /**
     * Left empty; this activity has no extra setup here.
     */
    override fun onSetup() {

    }

    /**
     * The clicked view is ignored; back only closes the activity.
     */
    private fun onBackClick(v: View?) {
        finish()
    }

    /**
     * *****************************************************************************************************************
     *  Inner Classes
     * *****************************************************************************************************************
     */
    inner class InviteDataAdapter : BaseQuickAdapter<InviteDataVO, BaseViewHolder> {
        /**
         * Every row is inflated from item_invite_data.
         */
        constructor()
            : super(R.layout.item_invite_data) {
        }

        override fun convert(holder: BaseViewHolder, item: InviteDataVO) {
            // 当前项
            holder.setText(R.id.userphone, item.customerPhone)
            // bindTime is inserted as-is; a null value would print as "null".
            holder.setText(R.id.bindTime, "绑定日期 ${item.bindTime}")
            val imageView = holder.getView<ImageView>(R.id.userImg)
            imageView.loadImageWithPlaceholder(
                context, item.customerAvatar, R.drawable.ic_details_bottom_avatar
            )
            // The circular border background is set again on every bind.
            imageView.background =
                this@InviteDataActivity.getDrawable(R.drawable.bg_border_circle_ee);
            // 当前项相关点击
            holder.getView<RelativeLayout>(R.id.rl_wechat).setOnClickListener { v ->
                onWechatClick(
                    item,
                    v
                )
            }
            // Listeners are set again on every bind, so a recycled holder acts on its current
            // item.
            holder.getView<RelativeLayout>(R.id.rl_insight).setOnClickListener { v ->
                onInsightClick(
                    item,
                    v
                )
            }
        }

        private fun onInsightClick(item: InviteDataVO, v: View?) {
            // Null ids become empty strings, so both extras are always sent as Strings.
            val extras = arrayListOf<Pair<String, Any>>(
                "customerId" to (item.customerId ?: ""),
                "timId" to (item.tencentId ?: "")
            )
            val intent = Intent(context, InsightActivity::class.java)
            // 按值的类型写入 Intent extras
            for ((name, value) in extras) {
                // The branch order matters: String is tested before CharSequence, and Array before
                // Serializable. For these two extras only the String branch is taken.
                when (value) {
                    is Int -> intent.putExtra(name, value)
                    is Byte -> intent.putExtra(name, value)
                    is Char -> intent.putExtra(name, value)
                    is Short -> intent.putExtra(name, value)
                    is Boolean -> intent.putExtra(name, value)
                    is Long -> intent.putExtra(name, value)
                    is Float -> intent.putExtra(name, value)
                    is Double -> intent.putExtra(name, value)
                    is String -> intent.putExtra(name, value)
                    is CharSequence -> intent.putExtra(name, value)
                    is Parcelable -> intent.putExtra(name, value)
                    is Array<*> -> intent.putExtra(name, value as Serializable)
                    is ArrayList<*> -> intent.putExtra(name, value)
                    is Serializable -> intent.putExtra(name, value)
                    is BooleanArray -> intent.putExtra(name, value)
                    is ByteArray -> intent.putExtra(name, value)
                    is ShortArray -> intent.putExtra(name, value)
                    is CharArray -> intent.putExtra(name, value)
                    is IntArray -> intent.putExtra(name, value)
                    is LongArray -> intent.putExtra(name, value)
                    is FloatArray -> intent.putExtra(name, value)
                    is DoubleArray -> intent.putExtra(name, value)
                    is Bundle -> intent.putExtra(name, value)
                    is Intent -> intent.putExtra(name, value as Parcelable)
                }
            }
            // Started from the adapter's context.
            context.startActivity(intent)
        }

        private fun onWechatClick(item: InviteDataVO, v: View?) {
            // The chat name falls back to customerPhone when wechatName is null or empty; for
            // example, wechatName "" passes the phone number instead. tencentId is passed as-is,
            // even if it is null.
            openC2CChat(if (item.wechatName.isNullOrEmpty()) item.customerPhone else item.wechatName, item.tencentId)
        }
    }
}
