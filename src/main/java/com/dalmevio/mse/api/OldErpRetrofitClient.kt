/*
 * Sets up the same lazily built OkHttp client and Retrofit instance as ErpRetrofitClient, with one
 * difference: the Retrofit base URL carries the common parameters as a query string. That string
 * is built once, from the stored token and device data, and cached for the life of the process.
 * getService calls getRetrofit, which builds the URL if it is still null, then builds Retrofit on
 * the client from getClient. Because the URL and Retrofit are both cached, a token saved after the
 * first call never reaches requests made through this client.
 */
package com.dalmevio.mse.api

import android.content.Context
import android.content.pm.ApplicationInfo
import app.dialog.ActivityRouter
import app.util2.DeviceId
import app.util2.ResponseHandler
import com.dalmevio.mse.EallApplication
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.taizou.yfsaas.R
import java.net.Proxy
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.internal.platform.Platform
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object OldErpRetrofitClient {
    private var retrofit: Retrofit? = null
    private var client: OkHttpClient? = null
    private var url: String? = null

    private fun buildGson(): Gson {
        val gsonBuilder = GsonBuilder()
        gsonBuilder.setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER)
        return gsonBuilder.create()
    }

    private const val TIME_OUT: Long = 30
    private fun getClient(): OkHttpClient? {
        if (OldErpRetrofitClient.client == null) {
            val httpLoggingInterceptor = HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
                override fun log(message: String) {
                    // Body logging reaches the platform log only in builds whose application is
                    // marked debuggable; the session check below runs in every build.
                    if ((EallApplication.getInstance().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                        Platform.get().log(message, 4, null)
                    }
                    // A response code of -999 means the session is no longer valid
                    if (message.contains("\"statusCode\":-999,") || message.contains("\"code\":-999,")) {
                        ResponseHandler.logout(ActivityRouter.getInstance().topActivity)
                    }
                }
            })
            // BODY level is needed so the logger sees response bodies and can find the session-end
            // code.
            httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
            val builder = OkHttpClient.Builder()
                    .proxy(Proxy.NO_PROXY)
                    .addInterceptor(BackendInterceptor)
                    .addNetworkInterceptor(httpLoggingInterceptor)
                    .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
            OldErpRetrofitClient.client = builder.build()
        }
        return OldErpRetrofitClient.client
    }
    private fun getRetrofit(): Retrofit {
        if (OldErpRetrofitClient.retrofit == null) {
            // The url field survives even if retrofit is rebuilt, so the token inside it stays the
            // one read on the first call.
            if (url == null) {
                val application = EallApplication.getInstance()
                val sp = application.getSharedPreferences("token", Context.MODE_PRIVATE)
                val um = UrlManager(EallApplication.getInstance())
                url = UrlConfig.ip + "?token=" +
                        URLEncoder.encode(sp.getString("token", ""), "UTF-8") + "&b_p=android&b_v=" + um.version + "&udid=" +
                        um.udId + "&app_name=SampleApp&b_w=" + UrlManager.getScreenWidth(application) + "&device_id=" + DeviceId(application).getDeviceId2() +
                        "&deviceModel=" + um.androidVersion + "/"
            }
            OldErpRetrofitClient.retrofit = Retrofit.Builder()
                    .client(getClient())
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create(buildGson()))
                    .build()
        }
        return OldErpRetrofitClient.retrofit as Retrofit
    }

    fun <S> getService(serviceClass: Class<S>): S {
        return getRetrofit().create(serviceClass)
    }
}
