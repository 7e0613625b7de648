/*
 * Lazily builds one OkHttp client and one Retrofit instance, then creates service proxies from
 * them. getService goes through getRetrofit, which on first use reads UrlConfig.url and builds
 * Retrofit on the client from getClient. Later calls reuse both, so a base URL that changes after
 * the first call is not picked up. The client runs BackendInterceptor as an application
 * interceptor and a body-level logging interceptor at network level. That logger also scans every
 * logged line for a session-end code and logs the user out.
 */
package com.dalmevio.mse.api

import app.dialog.ActivityRouter
import app.util2.ResponseHandler
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import android.util.Log
import java.net.Proxy
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.internal.platform.Platform
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ErpRetrofitClient {

    private var retrofit: Retrofit? = null

    private var client: OkHttpClient? = null

    private fun buildGson(): Gson {
        val gsonBuilder = GsonBuilder()
        // With LAZILY_PARSED_NUMBER, numbers in untyped fields (Object, Map) become
        // LazilyParsedNumber instead of Double, so long integer IDs keep all their digits.
        gsonBuilder.setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER)
        return gsonBuilder.create()
    }

    private const val TIME_OUT: Long = 30

    private fun getClient(): OkHttpClient? {
        if (client == null) {
            val httpLoggingInterceptor = HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
                override fun log(message: String) {
                    // Lines reach the platform log only when the "OkHttp" tag is loggable at
                    // DEBUG; the logout check below runs either way.
                    if (Log.isLoggable("OkHttp", Log.DEBUG)) {
                        Platform.get().log(message, 4, null)
                    }
                    // A response code of -999 means the session is no longer valid
                    if (message.contains("\"statusCode\":-999,") || message.contains("\"code\":-999,")) {
                        ResponseHandler.logout(ActivityRouter.getInstance().topActivity)
                    }
                }
            })
            // BODY level is what sends body lines to the logger; at a lower level the check above
            // would never see a response body.
            httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
            val builder = OkHttpClient.Builder()
                    .proxy(Proxy.NO_PROXY)
                    .addInterceptor(BackendInterceptor)
                    .addNetworkInterceptor(httpLoggingInterceptor)
                    .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
            client = builder.build()
        }
        return client
    }

    private fun getRetrofit(): Retrofit {
        val url = UrlConfig.url
        if (this.retrofit == null) {
            this.retrofit = Retrofit.Builder()
                    .client(getClient())
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create(buildGson()))
                    .build()
        }
        return retrofit as Retrofit
    }

    fun <S> getService(serviceClass: Class<S>): S {
        return getRetrofit().create(serviceClass)
    }
}
