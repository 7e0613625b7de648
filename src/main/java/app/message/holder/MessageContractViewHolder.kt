/*
 * Binds one contract-style chat message into a recycled list row and routes taps on it. bindTime
 * fills the title, action label, icon and two centre texts parsed from the message's extraData
 * JSON, then wires the row click only when actionValue is present. onActionClick sends a valid URL
 * to jumpH5 and otherwise reads an actionParam code from actionValue JSON to pick a destination.
 * putExtras copies typed key-value pairs into an Intent before an activity start.
 */
package app.message.holder

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.TextView
import com.dalmevio.mse.activity.qj.phone.PhoneMainActivity
import com.dalmevio.mse.activity.qj.task_system.TaskCenterActivity
import com.dalmevio.mse.constant.entranceClass
import com.dalmevio.mse.database.entity.Message
import com.dalmevio.mse.entity.vo.push.MessageContractVO
import com.taizou.yfsaas.R
import app.file.JsonUtils
import java.io.Serializable
import java.util.ArrayList
import org.json.JSONObject

class MessageContractViewHolder(
    view: View
) : ChatMessageViewHolder(view) {

    /**
     * Each view is looked up on first access and then reused for the life of this holder, so
     * rebinding does not search the layout again.
     */
    val centerTitleView by lazy { itemView.findViewById<TextView>(R.id.tvCenterTitle) }
    val centerContentView by lazy { itemView.findViewById<TextView>(R.id.tvCenterContent) }
    val titleView by lazy { itemView.findViewById<TextView>(R.id.tvTitle) }
    val lookDetailLayout by lazy { itemView.findViewById<ViewGroup>(R.id.llLookDetail) }
    val detailsView by lazy { itemView.findViewById<TextView>(R.id.tvDetails) }
    val iconView by lazy { itemView.findViewById<ImageView>(R.id.imIcon) }
    val container: ViewGroup by lazy { itemView.findViewById(R.id.clLayout) }

    override fun getVariableLayout(): Int = R.layout.item_message_contract

    override fun initVariableViews() {

    }

    override fun bindTime(msg: Message, position: Int) {
        super.bindTime(msg, position)
        val context = itemView.context
        titleView.text = msg.title
        // A null or empty actionName falls back to the localized look-detail string.
        detailsView.text = if (!msg.actionName.isNullOrEmpty()) msg.actionName else context.getString(R.string.look_detail)

        // Parse failures are swallowed, and the centre texts are then left empty.
        centerTitleView.text = null
        centerContentView.text = null
        // The clearing above matters because holders are recycled: without it, a message with no
        // extraData would show the previous row's contract texts.
        if (!msg.extraData.isNullOrEmpty()) {
            try {
                val messageContractVO = JsonUtils.fromJson(msg.extraData, MessageContractVO::class.java)
                centerTitleView.text = messageContractVO.contractTitle
                centerContentView.text = messageContractVO.contractContent
            } catch (e: Exception) {
            }
        }

        iconView.loadInto(context, msg.icon)

        // Clearing the listener keeps a recycled row from firing the previous message's action; an
        // empty string is treated the same as null here.
        if (msg.actionValue.isNullOrEmpty()) {
            lookDetailLayout.visibility = View.GONE
            container.setOnClickListener(null)
        } else {
            lookDetailLayout.visibility = View.VISIBLE
            container.setOnClickListener {
                onActionClick(msg, this@MessageContractViewHolder, context, it)
            }
        }
    }

    // actionValue is either a web URL or a JSON object describing the target page
    private fun onActionClick(msg: Message, holder: MessageContractViewHolder, context: Context, it: View) {
        if (URLUtil.isValidUrl(msg.actionValue))
            // Both flags come from substring checks; any URL containing "app_token=2" also
            // contains "app_token=", so the second flag being true implies the first is true.
            holder.jumpH5(
                msg.actionValue!!,
                msg.actionValue!!.contains("app_token="),
                msg.actionValue!!.contains("app_token=2")
            )
        else {
            try {
                val actionJson = JSONObject(msg.actionValue)
                // A missing or non-integer actionParam throws and is swallowed below, and codes
                // other than the four listed do nothing.
                when (actionJson.getInt("actionParam")) {
                    // Example: {"actionParam":2001,"orderCode":"A1"} passes 2001 plus an Intent
                    // with extra order_num = "A1"; without orderCode, getString throws and nothing
                    // happens.
                    2001 -> {
                        entranceClass(
                            actionJson.getInt("actionParam"),
                            Intent().apply { putExtra("order_num", actionJson.getString("orderCode")) }
                        )
                    }
                    6001 -> {
                        entranceClass(
                            actionJson.getInt("actionParam")
                        )
                    }
                    3001 -> {
                        // The list stays empty, so putExtras adds nothing and the activity starts
                        // from a plain explicit intent; 3002 below works the same way with a
                        // different activity.
                        arrayListOf<Pair<String, Any?>>().apply {
                            val intent = Intent(context, TaskCenterActivity::class.java)
                            putExtras(intent, this)
                            context.startActivity(intent)
                        }
                    }
                    3002 -> {
                        arrayListOf<Pair<String, Any?>>().apply {
                            val intent = Intent(context, PhoneMainActivity::class.java)
                            putExtras(intent, this)
                            context.startActivity(intent)
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }

    }

    /**
     * Copies each pair into intent in list order, using the putExtra overload that matches the
     * runtime type of its value, so a later duplicate key overwrites an earlier one.
     */
    private fun putExtras(intent: Intent, list: List<Pair<String, Any?>>) {
        list.forEach {
            with(intent) {
                // Branch order decides which overload runs: a String matches before CharSequence,
                // so it uses the String overload. A null value, or a type none of the branches
                // match, reaches else and is dropped.
                when (val value = it.second) {
                    is Int -> putExtra(it.first, value)
                    is Byte -> putExtra(it.first, value)
                    is Char -> putExtra(it.first, value)
                    is Short -> putExtra(it.first, value)
                    is Boolean -> putExtra(it.first, value)
                    is Long -> putExtra(it.first, value)
                    is Float -> putExtra(it.first, value)
                    is Double -> putExtra(it.first, value)
                    is String -> putExtra(it.first, value)
                    is CharSequence -> putExtra(it.first, value)
                    is Parcelable -> putExtra(it.first, value)
                    is Array<*> -> putExtra(it.first, value as Serializable)
                    is ArrayList<*> -> putExtra(it.first, value)
                    is Serializable -> putExtra(it.first, value)
                    is BooleanArray -> putExtra(it.first, value)
                    is ByteArray -> putExtra(it.first, value)
                    is ShortArray -> putExtra(it.first, value)
                    is CharArray -> putExtra(it.first, value)
                    is IntArray -> putExtra(it.first, value)
                    is LongArray -> putExtra(it.first, value)
                    is FloatArray -> putExtra(it.first, value)
                    is DoubleArray -> putExtra(it.first, value)
                    is Bundle -> putExtra(it.first, value)
                    is Intent -> putExtra(it.first, value)
                    else -> Unit
                }
            }
        }
    }
}
