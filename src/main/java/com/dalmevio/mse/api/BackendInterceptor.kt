package com.dalmevio.mse.api

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends each request to the backend named by UrlConfig.ip, whatever host its URL names, so the
 * absolute hosts written in Retrofit annotations reach that backend too. It is on whenever the
 * setting holds an address; path, query and body stay as they are.
 */
object BackendInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val backend = UrlConfig.ip.toHttpUrlOrNull() ?: return chain.proceed(request)
        val url = request.url.newBuilder().scheme(backend.scheme).host(backend.host).port(backend.port).build()
        return chain.proceed(request.newBuilder().url(url).build())
    }
}
