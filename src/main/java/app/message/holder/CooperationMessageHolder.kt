/*
 * Binds a cooperation chat message to its card: title, body and icon are shown, and the message's
 * isConfirm value decides between accept/reject buttons and a finished label. When actionValue
 * holds something usable, tapping the card opens it through jumpH5 if it is a valid URL. Otherwise
 * the value is read as JSON and routed to a Flutter screen. The accept and reject buttons send the
 * pool id to the agree or reject endpoint. On success they change the same Message object, save it
 * on a background thread, and redraw only if this holder still shows that message.
 */
package app.message.holder

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.TextView
import app.dialog.ActivityRouter
import app.config.NotifyManager
import app.file.ThreadUtils
import app.net.error.NetworkException
import app.net.request.FailureCallback
import app.net.request.SuccessCallback
import app.net.volley.HttpClient
import app.util.loadImage
import app.util.showToast
import com.dalmevio.mse.activity.qj.flutter.SingleFlutterActivity
import com.dalmevio.mse.api.URLParams
import com.dalmevio.mse.api.UrlManager
import com.dalmevio.mse.database.entity.Message
import com.taizou.yfsaas.R
import org.json.JSONObject
import java.io.InputStream
import app.util.setVisible

class CooperationMessageHolder(view: View) : ChatMessageViewHolder(view) {

    val tvContent by lazy { itemView.findViewById<TextView>(R.id.tvContent) }
    val tvTitle by lazy { itemView.findViewById<TextView>(R.id.tvTitle) }
    val tvFinish by lazy { itemView.findViewById<TextView>(R.id.tv_finish) }
    val tvCancel by lazy { itemView.findViewById<TextView>(R.id.tv_cancel) }
    val tvConfirm by lazy { itemView.findViewById<TextView>(R.id.tv_confirm) }
    val llSelect by lazy { itemView.findViewById<ViewGroup>(R.id.ll_select) }
    val imIcon by lazy { itemView.findViewById<ImageView>(R.id.imIcon) }
    val clLayout by lazy { itemView.findViewById<ViewGroup>(R.id.clLayout) }
    /**
     * Holds the message from the latest bind. Network callbacks compare against it by identity, so
     * a response that arrives after the view was recycled for another message leaves the new
     * content alone.
     */
    private var boundMessage: Message? = null

    override fun initVariableViews() {
    }

    override fun getVariableLayout(): Int {
        return R.layout.item_message_cooperation
    }

    /**
     * Runs the base bindTime first, then fills in every part of the card, so each rebind fully
     * replaces what a recycled view showed before.
     */
    override fun bindTime(msg: Message, position: Int) {
        super.bindTime(msg, position)
        val context = itemView.context
        val message: Message = msg
        boundMessage = message
        tvContent.text = message.body
        tvTitle.text = message.title

        imIcon.loadImage(context, message.icon)
        // Any value other than 0, 1 or 2 matches no branch. For example, 3 leaves llSelect and
        // tvFinish visible or hidden as the previous message on this recycled view set them.
        when (message.isConfirm) {
            0 -> {
                //0-待确认 1-已同意 2-已拒绝
                llSelect.setVisible(true)
                tvFinish.setVisible(false)
            }
            1 -> {
                tvFinish.text = "已同意"
                tvFinish.setVisible(true)
                llSelect.setVisible(false)
            }
            2 -> {
                tvFinish.text = "已拒绝"
                tvFinish.setVisible(true)
                llSelect.setVisible(false)
            }
        }

        // Listeners are cleared before they are reattached. Without this, a message without an
        // actionValue would keep the click handlers of whatever message this view showed before.
        clLayout.setOnClickListener(null)
        tvCancel.setOnClickListener(null)
        tvConfirm.setOnClickListener(null)
        // The literal text "null" is treated like a null or empty value, so such messages get no
        // click handlers at all.
        if (!message.actionValue.isNullOrEmpty() && message.actionValue != "null") {
            clLayout.setOnClickListener {
                // jumpH5 gets the URL plus two flags. For "...?app_token=2" both flags are true;
                // for "...?app_token=1" only the first one is true.
                var isUrl = URLUtil.isValidUrl(message.actionValue)
                if (isUrl) {
                    //是url直接跳转到h5
                    jumpH5(
                        message.actionValue, message.actionValue.contains("app_token="),
                        message.actionValue.contains("app_token=2")
                    )
                } else {
                    // A non-URL value must be JSON with an integer actionParam. Bad JSON or a
                    // missing key throws, and the empty catch turns the tap into a no-op. Only
                    // actionParam 11002 leads anywhere.
                    try {
                        val jsonObject = JSONObject(message.actionValue)
                        val actionParam = jsonObject.getInt("actionParam")
                        if (actionParam == 11002) {
                            val poolId = jsonObject.getInt("poolId")
                            val isHouse = jsonObject.getInt("isHouse")
                            // poolId and isHouse are read as integers but passed to the Flutter
                            // screen as strings, together with the entrypoint name.
                            ActivityRouter
                                .getInstance()
                                .startActivity(
                                    SingleFlutterActivity::class.java,
                                    Intent().putExtra("entrypoint", "collaborateDetails")
                                        .putExtra("poolId", poolId.toString())
                                        .putExtra("isHouse", isHouse.toString())
                                )
                        }
                    } catch (e: Exception) {
                    }

                }
            }

            // Rejecting needs the same JSON shape as the card tap. Any parse failure is swallowed
            // before a request is sent.
            tvCancel.setOnClickListener {
                try {
                    val jsonObject = JSONObject(message.actionValue)
                    val actionParam = jsonObject.getInt("actionParam")
                    if (actionParam == 11002) {
                        val poolId = jsonObject.getInt("poolId")
                        val params = URLParams.getURLParams()
                        params.put("pool_id", poolId.toString())
                        val httpClient = HttpClient.getInstance()
                        try {
                            // Only the String success callback changes state; the InputStream
                            // overload does nothing. A failure shows the returned text as a toast.
                            httpClient.request(
                                4098,
                                UrlManager.rejectEnd(),
                                params,
                                object : SuccessCallback {
                                    override fun success(response: String) {
                                        // Changes the captured message object itself, so a later
                                        // bind of that same object shows the rejected state. msg
                                        // and message refer to the same object here.
                                        message.isConfirm = 2
                                        markReadInBackground(msg)
                                        // If the view now shows another message, only the stored
                                        // data changes and the visible card stays as it is.
                                        if (boundMessage === message) {
                                            tvFinish.text = "已拒绝"
                                            tvFinish.setVisible(true)
                                            llSelect.setVisible(false)
                                        }
                                    }

                                    override fun success(`is`: InputStream?, length: Long) {

                                    }
                                },
                                FailureCallback { msg ->
                                    context.showToast(msg)
                                }, context
                            )
                        } catch (e: NetworkException) {
                            // An exception thrown by the request call itself is only printed, so
                            // the user sees no toast in this case.
                            e.printStackTrace()
                        }
                    }

                } catch (e: Exception) {
                }
            }
            // Mirrors the reject flow, but calls the agree endpoint and sets isConfirm to 1.
            tvConfirm.setOnClickListener {
                try {
                    val jsonObject = JSONObject(message.actionValue)
                    val actionParam = jsonObject.getInt("actionParam")
                    if (actionParam == 11002) {
                        val poolId = jsonObject.getInt("poolId")
                        val params = URLParams.getURLParams()
                        params.put("pool_id", poolId.toString())
                        val httpClient = HttpClient.getInstance()
                        try {
                            httpClient.request(
                                4098,
                                UrlManager.agreeEnd(),
                                params,
                                object : SuccessCallback {
                                    override fun success(response: String) {
                                        message.isConfirm = 1
                                        markReadInBackground(msg)
                                        if (boundMessage === message) {
                                            tvFinish.text = "已同意"
                                            tvFinish.setVisible(true)
                                            llSelect.setVisible(false)
                                        }
                                    }

                                    override fun success(`is`: InputStream?, length: Long) {

                                    }
                                },
                                FailureCallback { msg ->
                                    context.showToast(msg)
                                }, context
                            )
                        } catch (e: NetworkException) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                }
            }

        }
    }

    // Stores the changed confirm state off the main thread
    private fun markReadInBackground(message: Message) {
        // The message passed in already carries the updated isConfirm, so the save stores the new
        // state and not the one it was bound with.
        ThreadUtils.execute { NotifyManager.save(message) }
    }
}
