/*
 * Extension on Context that asks UrlManager.getContactToken() for a token, sending the parameters
 * from URLParams, and passes the returned text to onSuccess. Failures reach onError either through
 * the FailureCallback or, if request throws NetworkException, through the catch.
 */
package com.dalmevio.mse.api

import android.content.Context
import app.net.error.NetworkException
import app.net.request.FailureCallback
import app.net.request.SuccessCallback
import app.net.volley.HttpClient
import java.io.InputStream

fun Context.getMisToken(onSuccess: (token: String) -> Unit, onError: (() -> Unit)? = null) {
    val params: HashMap<String, String> = URLParams.getURLParams()

    try {
        HttpClient.getInstance().request(
            4098, UrlManager.getContactToken(), params, object : SuccessCallback {
                override fun success(str: String) {
                    onSuccess.invoke(str)
                }

                // A stream response is ignored, so neither callback fires in that case.
                override fun success(ism: InputStream?, contentLength: Long) {

                }

            }, FailureCallback { _ ->
                onError?.invoke()
            }, this@getMisToken
        )
    }catch (e: NetworkException) {
        // When onError is null, a failure leaves only the printed stack trace.
        onError?.invoke()
        e.printStackTrace()
    }
}
