package com.example.eallnetwork.client.base

class BaseUrlConfig {

    companion object{

        val BASE_URL_DEBUG = "https://api.example/"
        val BASE_URL_RELEASE = "https://api.example/"

        /**
         * A getter, so recomputed on each access; always returns BASE_URL_RELEASE.
         */
        val url: String
            get() = BASE_URL_RELEASE
    }
}
