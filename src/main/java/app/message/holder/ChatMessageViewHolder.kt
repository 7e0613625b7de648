/*
 * Base holder for chat rows: every row inflates the same outer layout, then each subclass fills
 * the content frame with its own layout and looks up its views. The companion create picks the
 * subclass from the message style, and setAdapter must follow so bindTime can read the previous
 * message. bindTime decides whether a row shows its time label. jumpH5 opens a web page, first
 * fetching a token through TokenCallback when asked.
 */
package app.message.holder

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.WebViewData
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.qj.web.WebViewActivity
import com.dalmevio.mse.api.getMisToken
import com.dalmevio.mse.database.entity.Message
import com.taizou.yfsaas.R
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil
import java.util.Date
import app.dialog.parseDateTime

abstract class ChatMessageViewHolder(view: View) : BaseViewHolder(view) {


    var messageAdapter: ChatMessageAdapter? = null

    /**
     * Both views are looked up in the shared outer layout; the later !! uses throw if either id is
     * missing.
     */
    var timeView: TextView? = itemView.findViewById(R.id.chat_time_tv)
    var contentLayout: FrameLayout? = itemView.findViewById(R.id.msg_content_fl)

    @get:JvmName("position")
    val position: Int

    /**
     * Runs subclass hooks during construction, so the variable layout is in place before the first
     * bind.
     */
    init {
        setVariableLayout(getVariableLayout())
        position = adapterPosition

    }

    private fun setVariableLayout(layoutId: Int) {
        // Inflating only into an empty frame keeps the content from being added twice;
        // initVariableViews still runs each time.
        if (contentLayout!!.childCount == 0) {
            View.inflate(itemView.context, layoutId, contentLayout)
        }
        initVariableViews()
    }

    abstract fun getVariableLayout(): Int


    abstract fun initVariableViews()

    open fun jumpH5(url: String, withToken: Boolean = false, withBase64: Boolean = false) {
        // With a token the page opens only later, from TokenCallback, once getMisToken delivers a
        // result; withBase64 is passed along for that step.
        if (withToken) {
            itemView.context.getMisToken(TokenCallback(withBase64, url, this))
        } else {
            itemView.context.startActivity(Intent(itemView.context, WebViewActivity::class.java).apply {
                putExtra("webViewData", WebViewData().apply {
                    this.url = url
                    isTitle = true
                })
            })
        }
    }

    /**
     * Shows the time on the first row, or when the previous message has no parseable time, and
     * hides it when this message has none. Otherwise the gap decides: a previous message at
     * 10:00:00 and this one at 10:00:45 give 45 seconds, so it is hidden; at 10:01:30 the gap is
     * 90 seconds, so it is shown.
     */
    open fun bindTime(msg: Message, position: Int) {
        val msgTime = msg.createTime?.parseDateTime()?.time
        if (msgTime == null) {
            timeView!!.visibility = View.GONE
        } else if (position >= 1) {
            // Without a linked adapter preTime is null, so the time is shown.
            val preTime = (messageAdapter?.getItem(position - 1)
                    ?.createTime)?.let { it?.parseDateTime() }?.time
            if (preTime != null) {
                // Show the time only when at least a minute passed since the previous message
                if ((msgTime - preTime) / 1000 >= 60) {
                    timeView!!.visibility = View.VISIBLE
                    timeView!!.text = DateTimeUtil.getTimeFormatText(Date(msgTime))
                } else {
                    timeView!!.visibility = View.GONE
                }
            } else {
                timeView!!.visibility = View.VISIBLE
                timeView!!.text = DateTimeUtil.getTimeFormatText(Date(msgTime))
            }
        } else {
            timeView!!.visibility = View.VISIBLE
            timeView!!.text = DateTimeUtil.getTimeFormatText(Date(msgTime))
        }
    }

    open fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        // Throws ClassCastException for any other adapter type.
        messageAdapter = adapter as ChatMessageAdapter
    }

    companion object {

        // viewType is the message style
        fun create(parent: ViewGroup?, adapter: RecyclerView.Adapter<*>?, viewType: Int): ChatMessageViewHolder {
            val v = LayoutInflater.from(parent?.context).inflate(R.layout.item_message_content, parent, false)
            // Styles 2, 3, 5 and 7 get their own holders; any other value, including the default
            // 1, gets MessageViewHolder.
            return when (viewType) {
                2 -> MessageContractViewHolder(v)
                3 -> PaymentMessageViewHolder(v)
                5 -> TrackMessageViewHolder(v)
                7 -> CooperationMessageHolder(v)
                else -> MessageViewHolder(v)
            }
        }
    }

}
