/*
 * Serves as the callback for getMisToken. It parses the reply as a ResultVO of String, takes its
 * result as the token and optionally Base64-encodes it. It then appends the token to the stored
 * path and opens that page in WebViewActivity from the holder's context.
 */
package app.message.holder

import android.content.Intent
import app.model.WebViewData
import com.blankj.utilcode.util.EncodeUtils
import com.dalmevio.mse.activity.qj.web.WebViewActivity
import com.dalmevio.mse.entity.base.ResultVO
import com.google.gson.reflect.TypeToken
import com.blankj.utilcode.util.GsonUtils

class TokenCallback(
    private val withBase64: Boolean,
    private val path: String,
    private val holder: ChatMessageViewHolder
) : (String) -> Unit {
    /**
     * Captures the generic ResultVO<String> type so Gson can parse the nested string.
     */
    private class ResultTokenType : TypeToken<ResultVO<String>>()

    private fun openUrlWithToken(result: String) {
        try {
            val data = GsonUtils.fromJson<ResultVO<String>>(result, ResultTokenType().type)
            var token = data.result
            if (withBase64) {
                token = EncodeUtils.base64Encode2String(token.toByteArray())
            }
            // Uses & when the path already has a query: "/page?id=3" becomes
            // "/page?id=3&token=abc", while "/page" becomes "/page?token=abc".
            val url = path + if (path.contains("?")) {
                "&token=${token}"
            } else {
                "?token=${token}"
            }
            holder.itemView.context.startActivity(Intent(holder.itemView.context, WebViewActivity::class.java).apply {
                putExtra("webViewData", WebViewData().apply {
                    this.url = url
                    isTitle = true
                })
            })
        } catch (ignore: Exception) {
        }

    }

    override fun invoke(result: String) {
        openUrlWithToken(result)
    }
}
