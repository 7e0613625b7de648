package com.dalmevio.mse.api

import com.dalmevio.mse.EallApplication
import com.taizou.yfsaas.R

class UrlConfig {

    companion object {

        val RELEASE_URL = "https://gateway.sample-estate.example";

        val DEBUG_URL = "https://gateway.sample-estate.example";

        val BASE_URL_RELEASE = "https://erpnew.sample-estate.example/"

        val BASE_URL_DEBUG = "https://erpnew.sample-estate.example/"

        val DEBUG_OPENINSTALL = "https://app-APP_KEY.openinstall.io/js-test?channelCode=APP&testKey="

        val RELEASE_OPENINSTALL = "https://m.sample-estate.example/pages/codeDownload/CodeDownload?channelCode=APP&testKey="

        /**
         * The backend's address on this machine: R.string.IP, unless the system property "mse.ip"
         * names another (the tests and the start command set it to the port the stand-in got).
         */
        val ip: String get() = System.getProperty("mse.ip") ?: EallApplication.getInstance().getString(R.string.IP)

        /**
         * Login, SMS code and the Retrofit base go to that backend; the other getters return the
         * release values, whatever the build.
         */
        val baseUrl: String get() = ip

        val url: String get() = "$ip/"

        val openInstall: String get() = RELEASE_OPENINSTALL
        //H5下载页
        val installH5Url: String get() = webSiteH5Url + "pages/codeDownload/CodeDownload?channelCode=WEB"
        val companyCode: String get() = "267351"

        val filingManagementUrl: String get() =  "https://receivable.sample-estate.example/report_management.html#/customer_follow_up?id="//正式

        val webSiteH5Url: String get() =   "https://m.sample-estate.example/"//正式

    }


}
