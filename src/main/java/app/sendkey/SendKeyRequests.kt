/*
 * Sends key-handling requests for a house to the server and turns the JSON replies into toasts or
 * navigation. submitSendKey shows a loading dialog and posts the fields of a SendKeyVo; the dialog
 * is closed by dismissLoading or by showSendKeyResult. requestSendKey and requestReservation go
 * through HttpClient with a house_id parameter and hand the reply body to SendKeyCallback or
 * ReservationCallback. Two reply shapes are read: code with desc, where 0 means success, and
 * statusCode with message, where 1000 means success.
 */
package app.sendkey

import android.app.Activity
import android.content.Intent
import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.activity.qj.circulate_key.ValriNoActivity
import com.dalmevio.mse.api.URLParams
import com.dalmevio.mse.api.UrlManager
import com.dalmevio.mse.entity.base.OldResultVO
import com.dalmevio.mse.entity.vo.SendKeyVo
import com.taizou.yfsaas.R
import app.dialog.ActivityRouter
import app.file.JsonUtils
import app.util.showToast
import app.util.ToastUtils
import app.util2.postToUrl
import app.net.error.NetworkException
import app.net.request.SuccessCallback
import app.net.volley.HttpClient
import com.google.gson.reflect.TypeToken
import org.json.JSONException
import org.json.JSONObject
import java.io.InputStream

class SendKeyRequests  {




    /**
     * The loading dialog is shown before posting, so every later path has to dismiss it; the last
     * lambda given to postToUrl does this through dismissLoading.
     */
    fun submitSendKey(activity: BaseActivity,vo: SendKeyVo?) {
        activity.loadingDialog.show()
        // mapOf keeps every key even when vo or one of its fields is null, so those entries carry
        // null values.
        activity.postToUrl(UrlManager.getReceiveSendKey(), mapOf(
            "house_id" to vo?.houseId,
            "user_id" to  vo?.user_id,
            "lend_user_id" to  vo?.lendUserId,
            "lend_user_name" to  vo?.lendUserName,
            "lend_dept_id" to  vo?.lendDeptId,
            "type"  to  vo?.type,
            "apply_user_id" to  vo?.applyUserId,
            "apply_username" to vo?.applyUserName,
            "apply_dept_id" to  vo?.applyDeptId
        ), SendKeyCallback(activity,vo), { dismissLoading(activity, it) })
    }

    /**
     * SendKeyCallback keeps userId so that the record it receives can be tagged with the
     * requesting user.
     */
    fun requestSendKey(activity: Activity?, houseId: String, userId: String) {

            val urlParams = URLParams.getURLParams()
            urlParams.put("house_id", houseId)
            urlParams.put("user_id", userId)
            try {
                // Transport failures that surface as NetworkException are only logged; error
                // responses are printed and shown to the user as a toast.
                HttpClient.getInstance().request(4098, UrlManager.getSendKey(), urlParams,
                    SendKeyCallback(userId),
                    { printMessage(it); ToastUtils.show(it) },
                    activity)
            } catch (e: NetworkException) {
                e.printStackTrace()
            }
        }


    /**
     * Error text from this request is only printed, while server replies are shown as toasts by
     * ReservationCallback.
     */
    private fun requestReservation(activity: Activity, houseId: String) {

        val urlParams = URLParams.getURLParams()
        urlParams.put("house_id", houseId)
        try {
            HttpClient.getInstance().request(4098, UrlManager.getReservationKey(), urlParams,
                ReservationCallback(activity),
                { printReservationMessage(it) },
                activity)
        } catch (e: NetworkException) {
            e.printStackTrace()
        }
    }




   /**
    * On code 0 the body is parsed into OldResultVO<SendKeyVo> and ValriNoActivity is opened; any
    * other code shows desc as a toast.
    */
   class SendKeyCallback internal constructor(private val userId: String) : SuccessCallback {
        override fun success(response: String) {
            try {
                val json = JSONObject(response)
                // optInt returns 0 when code is absent or not numeric, so a body with data but no
                // code still takes the success branch.
                if (json.optInt("code") == 0) {
                    val result: OldResultVO<SendKeyVo> = JsonUtils.fromJson(response, SendKeyResultType())!!
                    // A successful reply with null data opens nothing and shows no message.
                    if (result.data != null) {
                        // The returned record is stamped with the requesting user's id before it
                        // is passed to ValriNoActivity under the "data" extra.
                        result.data.user_id = userId
                        ActivityRouter.getInstance().startActivity(ValriNoActivity::class.java, Intent().putExtra("data", result.data))
                    }
                } else {
                    ToastUtils.show(json.optString("desc"))
                }
            } catch (e: JSONException) {
                // A body that is not valid JSON is only logged, and the user sees nothing.
                e.printStackTrace()
            }
        }

        /**
         * Streamed bodies are ignored, and only the string overload acts on a reply.
         */
        override fun success(inputStream: InputStream, contentLength: Long) {

        }

        // Captures the generic result type for JSON parsing
        class SendKeyResultType : TypeToken<OldResultVO<SendKeyVo>>() {
        }


    }


   /**
    * A statusCode of 1000 shows the success toast with the succeed icon, and any other value shows
    * message.
    */
   class ReservationCallback internal constructor(private val activity: Activity) : SuccessCallback {


        override fun success(response: String) {
            try {
                val json = JSONObject(response)
                // A missing statusCode reads as 0 and lands in the else branch, where optString
                // gives an empty toast text if message is also absent.
                if (json.optInt("statusCode") == 1000) {
                    activity.showToast("预约成功",
                        R.drawable.ic_toast_succeed)
                } else {
                    ToastUtils.show(json.optString("message"))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        override fun success(inputStream: InputStream, contentLength: Long) {

        }
    }

    companion object {
        /**
         * The dialog is dismissed first, so it closes even when the JSONObject constructor then
         * throws JSONException on a malformed body, which this method does not catch.
         */
        fun showSendKeyResult(activity: BaseActivity,vo:SendKeyVo?, response: String) {
            activity.loadingDialog.dismiss()
            // optString turns a numeric 1000 into "1000", so the comparison matches whether the
            // server sends statusCode as a number or as a string.
            val statusCode = JSONObject(response).optString("statusCode")
            val message = JSONObject(response).optString("message")
            val result = JSONObject(response).optString("result")
            if (statusCode == "1000") {
                activity.loadingDialog.dismiss()
                // The toast text is the request type with 成功 appended; for example, type 申请转借
                // gives 申请转借成功.
                activity.showToast(vo?.type+"成功",
                    icon = R.drawable.ic_toast_succeed)

            } else {
                activity.showToast(message)
            }
        }

        /**
         * The response text is ignored, and the method only closes the dialog opened in
         * submitSendKey.
         */
        private fun dismissLoading(activity: BaseActivity, response: String) {
            activity.loadingDialog.dismiss()
        }

        private fun printMessage(message: String) {
            println(message)
        }

        private fun printReservationMessage(message: String) {
            println(message)
        }

        /**
         * Public entry point that passes its arguments to showSendKeyResult unchanged.
         */
        public fun handleSendKeyResult(activity: BaseActivity,vo:SendKeyVo?, response: String) {
            showSendKeyResult(activity,vo, response)
        }



    }

    /** Asks the key holder to pass the key on (type 申请转借), as ActionHandler's key dialog names it. */
    fun applyTransfer(activity: BaseActivity, vo: SendKeyVo?) = submitSendKey(activity, vo)
}
