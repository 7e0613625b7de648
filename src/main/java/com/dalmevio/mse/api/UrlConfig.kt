package com.dalmevio.mse.api

class UrlConfig {

    companion object {

        val RELEASE_URL = "https://gateway.sample-estate.example";

        val DEBUG_URL = "https://gateway.sample-estate.example";

        val BASE_URL_RELEASE = "https://erpnew.sample-estate.example/"

        val BASE_URL_DEBUG = "https://erpnew.sample-estate.example/"

        val DEBUG_OPENINSTALL = "https://app-APP_KEY.openinstall.io/js-test?channelCode=APP&testKey="

        val RELEASE_OPENINSTALL = "https://m.sample-estate.example/pages/codeDownload/CodeDownload?channelCode=APP&testKey="

        /**
         * These getters always return the release values, whatever the build.
         */
        val baseUrl: String get() = RELEASE_URL

        val url: String get() = BASE_URL_RELEASE

        val openInstall: String get() = RELEASE_OPENINSTALL
        //H5下载页
        val installH5Url: String get() = webSiteH5Url + "pages/codeDownload/CodeDownload?channelCode=WEB"
        val companyCode: String get() = "267351"

        val filingManagementUrl: String get() =  "https:receivable.sample-estate.example/report_management.html#/customer_follow_up?id="//正式

        val webSiteH5Url: String get() =   "https://m.sample-estate.example/"//正式

    }


}
