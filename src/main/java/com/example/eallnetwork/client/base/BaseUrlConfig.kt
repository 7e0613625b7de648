package com.example.eallnetwork.client.base

import com.dalmevio.mse.api.UrlConfig

class BaseUrlConfig {

    companion object{

        val BASE_URL_DEBUG = "https://api.example/"
        val BASE_URL_RELEASE = "https://api.example/"

        /**
         * A getter, so recomputed on each access; the backend's address (UrlConfig.url).
         */
        val url: String
            get() = UrlConfig.url
    }
}
