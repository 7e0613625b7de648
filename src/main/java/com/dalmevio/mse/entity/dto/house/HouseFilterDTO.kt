/*
 * Holds the criteria for one house list query: filters, sorting, a quick-search preset and paging,
 * built as a BaseRequest bound to a BaseActivity. Almost every criterion is a mutable nullable
 * string that stays null until a caller sets it, so a caller fills in only the filters it needs. A
 * few fields carry non-null defaults, and paging starts on page 1 with 20 items per page.
 */
package com.dalmevio.mse.entity.dto.house

import app.file.JsonUtils
import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.base.BaseRequest

class HouseFilterDTO(activity: BaseActivity) : BaseRequest(activity) {
    var ids: String? = null
    var client_role: String? = null
    var roleUserId: String? = null
    /**
     * Unlike its neighbouring role fields, this takes a list of department ids rather than a
     * single string.
     */
    var roleDeptId: ArrayList<String>? = null
    /**
     * statusDesc and status start with the same default text, so a caller that changes one has to
     * set the other to match.
     */
    var statusDesc: String = "有效"
    var status: String = "有效"
    var houseRole: String? = null
    var property: String? = null
    /**
     * keyWord and keyword, further down, differ only in case, so they are two separate properties.
     */
    var keyWord: String? = null
    var type: String? = null
    var purpose: String? = null
    var housingNature: String? = null
    var community: String? = null
    var decoration: String? = null
    var elevatorType: String? = null
    var ifCall: String? = null
    var sort: String? = null
    var houseTrue: String? = null
    var isPrivate: String? = null
    var score: String? = null
    var myPublic: String? = null
    var myPrivate: String? = null
    /**
     * Defaults to the first page, with pageSize at 20 items.
     */
    var page: Int = 1
    var pageSize: Int = 20
    var myHouse: String? = null
    var myPrincipal: String? = null
    var myView: String? = null
    var myClient: String? = null
    var noPrivate: String? = null
    var myPrivateClient: String? = null
    var myFavorite: String? = null
    var myDivider: String? = null
    var ifLight: String? = null
    var unit: String? = null
    var room: String? = null
    var floor: String? = null
    var nakedUnitPrice: String? = null
    var followDate: String? = null
    var followType: String? = null
    var followDept: String? = null
    var unitSearchType: String? = null
    var block: String? = null
    var blockSearchType: String? = null
    var poolDate: String? = null
    var direction: String? = null
    var quickPoolSearch: String? = null
    var ftxError: String? = null
    var ftxStatus: String? = null
    var wubaError: String? = null
    var wubaStatus: String? = null
    var prefer_region: String? = null
    var business_name: String? = null
    var keyword: String? = null
    var taoBao: String? = null
    var propertyVerification: String? = null
    var businessInfo: String? = null
    var roomCode: String? = null
    var codeSearchType: String? = null
    var isPublic: String? = null
    var price: String? = null
    var more_search: String? = null
    var area: String? = null
    /**
     * Holds a JSON-encoded list with one preset entry, encoded by JsonUtils.toJson for each new
     * instance.
     */
    var quickSearch: String? = JsonUtils.toJson(listOf("资料盘"))
    /**
     * Non-null, with a fixed default like status.
     */
    var poolStatus: String = "待淘"
}
