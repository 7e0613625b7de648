/*
 * Binds one chat message row: title, body, icon and an action label, then decides from
 * msg.actionValue whether the detail entry shows and where a tap on it leads. actionValue is
 * either a URL, opened through jumpH5, or a JSON object whose integer actionParam selects a target
 * screen and the keys read for it. When actionParam is 2023, the JSON also carries a recordUrl
 * array that fills the nested list through PlayRecordAdapter, whose rows open VoiceActivity.
 * Holders are recycled, so bindTime clears the nested adapter and sets the entry's visibility on
 * every branch before attaching anything new.
 */
package app.message.holder

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.VoiceActivity
import com.dalmevio.mse.activity.qj.client.detail.ClientDetailActivity
import com.dalmevio.mse.activity.qj.flutter.SingleFlutterActivity
import com.dalmevio.mse.activity.qj.house.HouseDetailActivity
import com.dalmevio.mse.activity.qj.brivolio.BrivolioDetailsActivity
import com.dalmevio.mse.activity.qj.brivolio.new_brivolio.NewBrivolioDetailsActivity
import com.dalmevio.mse.activity.qj.phone.PhoneMainActivity
import com.dalmevio.mse.activity.qj.lordatec.detail.DealRentDetailActivity
import com.dalmevio.mse.activity.qj.task_system.TaskCenterActivity
import com.dalmevio.mse.activity.qj.track.InsightActivity
import com.dalmevio.mse.activity.qj.track.share_invite.InviteDataActivity
import com.dalmevio.mse.api.UrlConfig
import com.dalmevio.mse.constant.entranceClass
import com.dalmevio.mse.database.entity.Message
import com.taizou.yfsaas.R
import app.dialog.ActivityRouter
import app.util.loadImage
import app.util2.EntityJsonParser
import org.json.JSONObject
import app.util.showToast

/**
 * Row holder whose views are looked up lazily from itemView, so each findViewById runs at most
 * once per holder instance, however many messages it binds.
 */
class MessageViewHolder(view: View) : ChatMessageViewHolder(view) {
    //聊天内容
    val contentText: TextView by lazy { itemView.findViewById(R.id.tvContent) }

    //消息标题
    val titleText: TextView by lazy { itemView.findViewById(R.id.tvTitle) }

    //查看详情按钮
    val lookDetailLayout: ViewGroup by lazy { itemView.findViewById(R.id.llLookDetail) }
    /**
     * Label for the detail entry, filled with actionName, or with the look_detail string when
     * actionName is null or empty.
     */
    val detailsText: TextView by lazy { itemView.findViewById(R.id.tvDetails) }
    val icon: ImageView by lazy { itemView.findViewById(R.id.imIcon) }
    val container: ViewGroup by lazy { itemView.findViewById(R.id.clLayout) }

    //播放记录列表
    val recordList: RecyclerView by lazy { itemView.findViewById(R.id.rvRecord) }


    /**
     * Layout resource this holder hands to ChatMessageViewHolder for its variable part.
     */
    override fun getVariableLayout(): Int =
        R.layout.item_message_normal

    /**
     * Nothing to prepare here, because the properties above resolve their views on first use.
     */
    override fun initVariableViews() {

    }

    /**
     * Calls the base binding first, then fills this row's own views from msg; index is only passed
     * on to the base.
     */
    override fun bindTime(msg: Message, index: Int) {
        super.bindTime(msg, index)

        // Being lazy, the adapter is created only when the 2023 branch below touches it, and it is
        // a new instance on each bind, so rows never share one recording list.
        val playAdapter by lazy { PlayRecordAdapter() }
        val context = itemView.context

        contentText.text = msg.body
        titleText.text = msg.title
        detailsText.text = if (msg.actionName.isNullOrEmpty()) {
            context.getString(R.string.look_detail)
        } else {
            msg.actionName
        }
        icon.loadImage(context, msg.icon)
        // Cleared on every bind so a recycled holder stops showing the previous message's
        // recordings; only the 2023 branch attaches a new adapter.
        recordList.adapter = null
        // The literal text "null" is handled like a missing value: both hide the entry and skip
        // the parsing and click setup below.
        if (msg.actionValue.isNullOrEmpty() || msg.actionValue == "null") {
            lookDetailLayout.visibility = View.GONE

        } else {
            // For a value that is not a URL, JSON with actionParam 1001 follows the document_id
            // check below, other JSON shows the entry, and unparseable text hides it.
            if (!URLUtil.isValidUrl(msg.actionValue)) {
                try {
                    val jsonObject = JSONObject(msg.actionValue)
                    // Example: {"actionParam":1001,"document_id":0} hides the entry, matching the
                    // early return the click handler makes for the same case; a missing
                    // actionParam makes getInt throw and the catch hides the entry.
                    if (jsonObject.getInt("actionParam") == 1001) {
                        if (jsonObject.getInt("document_id") == 0)
                            lookDetailLayout.visibility = View.GONE
                        else
                            lookDetailLayout.visibility = View.VISIBLE
                    } else {
                        lookDetailLayout.visibility = View.VISIBLE
                    }
                } catch (e: Exception) {
                    lookDetailLayout.visibility = View.GONE
                }
            } else {
                lookDetailLayout.visibility = View.VISIBLE
            }
            // The value is parsed a second time, only for the playlist. A URL value fails
            // JSONObject, so the catch prints the trace and URL messages get no list.
            try {
                val jsonObject = JSONObject(msg.actionValue)
                if (jsonObject.getInt("actionParam") == 2023) {
                    recordList.layoutManager = LinearLayoutManager(context)
                    recordList.adapter = playAdapter
                    // setNewInstance replaces the adapter's data with the parsed strings, e.g.
                    // {"actionParam":2023,"recordUrl":["a.mp3"]} gives one row for "a.mp3".
                    playAdapter.setNewInstance(
                        EntityJsonParser.parseStringList(
                            jsonObject.getJSONArray(
                                "recordUrl"
                            )
                        )
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The listener captures the msg of this bind and parses actionValue again on each tap,
            // so it follows the same URL-or-JSON split as the visibility check.
            lookDetailLayout.setOnClickListener {
                // The two flags are whether the URL contains "app_token=" and "app_token=2": a URL
                // with app_token=2 passes true, true, one with app_token=1 passes true, false, and
                // one without the parameter passes false, false.
                if (URLUtil.isValidUrl(msg.actionValue)) {
                    jumpH5(
                        msg.actionValue,
                        msg.actionValue.contains("app_token="),
                        msg.actionValue.contains("app_token=2")
                    )
                } else {
                    // A missing key or a wrongly typed value throws inside the branch. The catch
                    // below prints it, and the tap then does nothing.
                    try {
                        val jsonObject = JSONObject(msg.actionValue)
                        //根据 actionParam 跳转到对应页面
                        when (jsonObject.getInt("actionParam")) {

                            // Returns early for document_id 0, the case the visibility check
                            // already hides; otherwise type picks between two detail screens, and
                            // both receive document_id as the int extra "brivolioId".
                            1001 -> {
                                //本人需要客加工（带看）本人需要房加工
                                if (jsonObject.getInt("document_id") == 0)
                                    return@setOnClickListener
                                val type = jsonObject.getString("type")
                                // Only these two exact type strings open
                                // NewBrivolioDetailsActivity; any other type, including an empty
                                // one, opens BrivolioDetailsActivity.
                                if (type == "客加工（带看）" || type == "房加工") {
                                    ActivityRouter.getInstance().startActivity(
                                        NewBrivolioDetailsActivity::class.java, Intent().putExtra(
                                            "brivolioId", jsonObject.getInt(
                                                "document_id"
                                            )
                                        )
                                    )
                                } else {
                                    ActivityRouter.getInstance().startActivity(
                                        BrivolioDetailsActivity::class.java, Intent().putExtra(
                                            "brivolioId", jsonObject.getInt(
                                                "document_id"
                                            )
                                        )
                                    )
                                }
                            }

                            // customerId is read as an int but handed to InsightActivity as a
                            // string extra.
                            1002 -> {
                                //客源洞察
                                val customerId = jsonObject.getInt("customerId")
                                val intent = Intent(context, InsightActivity::class.java)
                                intent.putExtra("customerId", customerId.toString())
                                context.startActivity(intent)
                            }

                            1006 -> {
                                //邀请
                                context.startActivity(
                                    Intent(
                                        context, InviteDataActivity::class.java
                                    )
                                )
                            }

                            // Routing depends on the resourceType text: a value other than the two
                            // listed opens nothing. A 2023 message therefore both shows its
                            // recordings and navigates from the entry.
                            1007, 2023 -> {
                                val resourceType = jsonObject.getString("resourceType")
                                val resourceId = jsonObject.getInt("resourceId")
                                if (resourceType == "房源") {
                                    val intent = Intent(context, HouseDetailActivity::class.java)
                                    intent.putExtra("houseId", resourceId.toString())
                                    context.startActivity(intent)
                                } else if (resourceType == "客源") {
                                    val intent = Intent(context, ClientDetailActivity::class.java)
                                    intent.putExtra("clientId", resourceId.toString())
                                    context.startActivity(intent)
                                }
                            }

                            // The id is appended directly to filingManagementUrl, so id 42 opens
                            // that URL followed by "42".
                            2024 -> {
                                val id = jsonObject.getInt("id")
                                jumpH5("${UrlConfig.filingManagementUrl}${id}")
                            }

                            3001 -> {
                                context.startActivity(Intent(context, TaskCenterActivity::class.java))
                            }

                            3002 -> {
                                context.startActivity(Intent(context, PhoneMainActivity::class.java))
                            }

                            // entranceClass receives the actionParam value itself, which in this
                            // branch is 6001.
                            6001 -> {
                                entranceClass(jsonObject.getInt("actionParam"))
                            }

                            // Unlike 1007, resourceType is an integer here: 1 opens the house
                            // detail, and every other value opens the client detail.
                            7001 -> {
                                val resourceType = jsonObject.getInt("resourceType")
                                val resourceId = jsonObject.getInt("resourceId")
                                if (resourceType == 1) {
                                    val intent = Intent(context, HouseDetailActivity::class.java)
                                    intent.putExtra("houseId", resourceId.toString())
                                    context.startActivity(intent)
                                } else {
                                    val intent = Intent(context, ClientDetailActivity::class.java)
                                    intent.putExtra("clientId", resourceId.toString())
                                    context.startActivity(intent)
                                }
                            }

                            // jumpType selects the screen, and an unlisted jumpType opens nothing;
                            // the id goes to each target as a string.
                            8001, 9001 -> {
                                val type = jsonObject.getString("jumpType")
                                val id = jsonObject.getInt("id")
                                when (type) {
                                    "房源" -> {
                                        val intent = Intent(context, HouseDetailActivity::class.java)
                                        intent.putExtra("houseId", id.toString())
                                        context.startActivity(intent)
                                    }

                                    "客源" -> {
                                        val intent = Intent(context, ClientDetailActivity::class.java)
                                        intent.putExtra("clientId", id.toString())
                                        context.startActivity(intent)
                                    }

                                    "成交" -> {
                                        // This target is started through the activity's own
                                        // launcher rather than a plain Intent.
                                        DealRentDetailActivity.launcher.launch(context, id.toString())
                                    }
                                }
                            }

                            // Opens the Flutter screen at entrypoint "collaborateDetails"; poolId
                            // and isHouse are turned into strings by the templates, while
                            // is_launch and is_client_skip are passed as int 0.
                            11001 -> {
                                val id = jsonObject.getInt("poolId")
                                val isHouse = jsonObject.getInt("isHouse")
                                ActivityRouter.getInstance().startActivity(
                                    SingleFlutterActivity::class.java, Intent().putExtra(
                                        "entrypoint", "collaborateDetails"
                                    ).putExtra("poolId", "$id").putExtra("isHouse", "$isHouse")
                                        .putExtra(
                                            "is_launch", 0
                                        ).putExtra("is_client_skip", 0)
                                )
                            }
                            11003 -> {
                                val id = jsonObject.getInt("fkId")
                                // isHouse 0 opens the house detail and 1 the client detail, both
                                // with tvOperation set to true; any other value opens nothing.
                                when (jsonObject.getInt("isHouse")) {
                                    0 -> {
                                        val intent = Intent(context, HouseDetailActivity::class.java)
                                        intent.putExtra("houseId", id.toString())
                                        intent.putExtra("tvOperation", true)
                                        context.startActivity(intent)
                                    }
                                    1 -> {
                                        val intent = Intent(context, ClientDetailActivity::class.java)
                                        intent.putExtra("clientId", id.toString())
                                        intent.putExtra("tvOperation", true)
                                        context.startActivity(intent)
                                    }
                                }

                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Lists recording addresses, one string per row; convert only wires the row's click, using the
     * adapter's context to show a toast or start the player.
     */
    inner class PlayRecordAdapter :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_play_record) {
        override fun convert(holder: BaseViewHolder, item: String) {
            holder.getView<RelativeLayout>(R.id.rlPlay).setOnClickListener {
                // An empty address shows a toast instead of opening the player; otherwise
                // VoiceActivity receives the string as "uri" together with a fixed title.
                if (item.isEmpty()) {
                    context.showToast("录音地址不能为空")
                } else {
                    val intent = Intent(context, VoiceActivity::class.java)
                    intent.putExtra("title", "音频播放")
                    intent.putExtra("uri", item)
                    context.startActivity(intent)
                }
            }
        }

    }
}
