/*
 * Holds four nullable lists of InsightInfo records plus two top-level ifHouse and ifClient
 * strings. Each InsightInfo also has mutable ifHouse, ifClient and isShowLabel fields that callers
 * can set after it is built.
 */
package com.dalmevio.mse.entity.model.track

data class InsightVO(val houseInfo: List<InsightInfo>?, val clientInfo: List<InsightInfo>?, val userInfo: List<InsightInfo>?,val blackInfo:List<InsightInfo>?,
                     val ifHouse: String?, val ifClient: String?) {

    /**
     * Every constructor parameter has a default, so a record can be built from any subset of
     * arguments; isShowLabel starts false and the strings start null.
     */
    data class InsightInfo(
            val contract_code: String? = null,
            val type: String? = null,
            val status: String? = null,
            val id: String? = null,
            val client_code: String? = null,
            val username: String? = null,
            val dept_name: String? = null,
            val name: String? = null,
            val memo: String? = null,
            var isShowLabel: Boolean = false,
            var ifHouse:String?=null,
            var ifClient:String?=null
    )
}
