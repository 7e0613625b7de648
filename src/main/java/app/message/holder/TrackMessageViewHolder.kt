/*
 * Binds a tracking notification message into a chat list row and opens its action on tap. bindTime
 * sets the title, icon and body, then decodes extraData into a MessageTrackDataVO whose first
 * three detailList entries fill three label/value pairs, the second value being a time. On tap, a
 * valid URL in actionValue is opened through jumpH5. Otherwise actionValue is decoded as a
 * MessageTrackActionValueVO, and InsightActivity is started with its fields as intent extras.
 */
package app.message.holder

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.TextView
import app.dialog.formatTimestamp
import app.file.JsonUtils
import com.dalmevio.mse.activity.qj.track.InsightActivity
import com.dalmevio.mse.database.entity.Message
import com.dalmevio.mse.entity.vo.push.MessageTrackActionValueVO
import com.dalmevio.mse.entity.vo.push.MessageTrackDataVO
import com.taizou.yfsaas.R
import java.io.Serializable

class TrackMessageViewHolder:ChatMessageViewHolder {

    /**
     * Views are found in itemView on first access and kept for the holder's life.
     */
    private val titleView:TextView by lazy { itemView.findViewById(R.id.tvTitle) }

    private val iconView: ImageView by lazy { itemView.findViewById(R.id.imIcon) }

    private val bodyView:TextView by lazy { itemView.findViewById(R.id.tvBody) }

    private val nickNameTipsView:TextView by lazy { itemView.findViewById(R.id.tvNickNameTips) }

    private val checkTimeTipsView:TextView by lazy { itemView.findViewById(R.id.tvCheckTimeTips) }

    private val houseCodeTipsView: TextView by lazy { itemView.findViewById(R.id.tvHouseCodeTips) }

    private val nickNameView: TextView by lazy { itemView.findViewById(R.id.tvNickName) }

    private val checkTimeView: TextView by lazy { itemView.findViewById(R.id.tvCheckTime) }

    private val houseCodeView:TextView by lazy { itemView.findViewById(R.id.tvHouseCode) }

    private val detailsView: TextView by lazy { itemView.findViewById(R.id.tvDetails) }

    val container:ViewGroup by lazy { itemView.findViewById(R.id.clLayout) }

    constructor(view: View): super(view)

    override fun bindTime(msg: Message, position: Int) {
        super.bindTime(msg, position)
        val context = itemView.context
        titleView.text = msg.title
        iconView.loadInto(context,msg.icon)
        bodyView.text = msg.body
        // A null extraData or an empty detailList leaves the three label/value pairs untouched
        // here.
        msg.extraData?.let {
            JsonUtils.fromJson(it, MessageTrackDataVO::class.java)
        }?.apply {
            // A non-empty list is read at indices 0, 1 and 2, so it needs at least three entries.
            // Index 0 feeds the nickName views, 1 the checkTime views and 2 the houseCode views.
            if (!detailList.isNullOrEmpty()) {
                nickNameTipsView.text = detailList[0].name
                nickNameView.text = detailList[0].value
                checkTimeTipsView.text = detailList[1].name
                // A blank time shows as empty text. Any other value must be a whole-number string
                // for toLong before formatDuration formats it.
                checkTimeView.text = if(detailList[1].value.isNullOrBlank()){
                    ""
                }else{
                    // The parsed number is passed to formatTimestamp, and its result becomes the
                    // text.
                    detailList[1].value?.toLong()?.let { formatTimestamp(it) }
                }
                houseCodeTipsView.text = detailList[2].name
                houseCodeView.text = detailList[2].value
            }
        }
        detailsView.text = msg.actionName.takeUnless { it.isNullOrEmpty()  }?: context.getString(R.string.look_detail)
        // The literal string "null" counts as no action, the same as null or empty, and leads to
        // the listener being cleared.
        if(!msg.actionValue.isNullOrEmpty()&&msg.actionValue != "null") {
            container.setOnClickListener(fun(it: View) {
                // The check runs at click time against the message captured when the row was
                // bound.
                if (URLUtil.isValidUrl(msg.actionValue)) {
                    msg.run {
                        // jumpH5 receives the URL plus two flags: whether it contains "app_token="
                        // and whether it contains "app_token=2".
                        jumpH5(actionValue!!, actionValue!!.contains("app_token="), actionValue!!.contains("app_token=2"))
                    }
                }else{
                    try {
                        // When actionValue is not a URL, it is expected to be JSON. A parse
                        // failure or any later exception is caught and dropped, and the tap then
                        // does nothing.
                        JsonUtils.fromJson(msg.actionValue, MessageTrackActionValueVO::class.java).apply {
                            // The three fields become extras named customerId, insightTel and
                            // source. A null field matches no branch of the when below, so its
                            // extra is not added.
                            val list: List<Pair<String, *>?>? = arrayListOf(
                                "customerId" to customerId,
                                "insightTel" to phone,
                                "source" to source,
                            )
                            val params = ArrayList<Pair<String, *>?>()
                            list?.let {
                                params.addAll(it)
                            }
                            // The row view's context is used both to build this intent and to
                            // start the activity.
                            val intent = Intent(context, InsightActivity::class.java)
                            // Copy each pair into the intent according to the value's type
                            for (pair in params) {
                                if (pair == null) continue
                                val name = pair.first
                                // The first matching branch wins, so order matters. String is
                                // checked before CharSequence, and an Array is cast to Serializable
                                // before the general Serializable branch.
                                when (val value = pair.second) {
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
                            context.startActivity(intent)
                        }
                    }catch (e:Exception){}
                }
            })

        } else {
            // Removing the listener keeps a recycled row from reusing the previous message's
            // action.
            container.setOnClickListener(null)
        }
    }

    override fun getVariableLayout(): Int {
        return R.layout.item_message_wechat_track
    }

    /**
     * Empty because every view is looked up lazily by the fields above.
     */
    override fun initVariableViews() {

    }
}
