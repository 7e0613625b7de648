/*
 * Loads the sale and rent house lists through the inherited filter screen, lets the user pick
 * houses, and opens a purpose sheet that starts a house-entry screen. getList merges search state
 * into the shared houseFilterDTO, posts it as query parameters, and hands the parsed ListResult to
 * the caller's success action. After each successful load, handleBottom redraws the selection bar
 * and re-marks the selected houses in the current tab's fragment. initView must run before any
 * list load, because it creates both fragments and the DTO that getList and handleBottom
 * dereference.
 */
package com.dalmevio.mse.activity.qj.house_maintain

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.file.JsonUtils
import com.dalmevio.mse.activity.qj.house.operation.HouseOperationBasicActivity
import com.dalmevio.mse.activity.qj.house_store.filter.HouseFilterActivity
import com.dalmevio.mse.activity.qj.house_store.filter.PreviewActivity
import com.dalmevio.mse.api.UrlManager
import com.dalmevio.mse.entity.base.BaseRequest
import com.dalmevio.mse.entity.dto.house.HouseFilterDTO
import com.dalmevio.mse.entity.vo.house.ListResult
import com.example.eallnetwork.client.base.BaseResult
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.reflect.TypeToken
import com.taizou.yfsaas.R
import app.house.adapter.ProfileTextAdapter
import app.house.filter.HouseFilterFragment
import app.net.store.api.HouseStoreRepository
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.io.Serializable
import app.util.visible
import app.util.setVisible
import app.util.showToast
import app.util2.postToUrl

class HouseMaintainActivity : HouseFilterActivity() {

    private val storeRepository by lazy { HouseStoreRepository() }

    private val profileAdapter by lazy { ProfileTextAdapter() }

    /**
     * Builds a list fragment for one type, with both "filter_is_hide" and "filter_is_list" set to
     * true in its arguments.
     */
    private fun newListFragment(type: String): HouseFilterFragment =
        HouseFilterFragment(type, true).apply {
            arguments = Bundle().apply {
                putBoolean("filter_is_hide", true)
                putBoolean("filter_is_list", true)
            }
        }

    override fun getList(
        page: Int,
        type: String,
        houseFilterDTO: HouseFilterDTO?,
        success: (listResult: ListResult) -> Unit,
        error: (msg: String) -> Unit
    ) {
        // A non-null DTO replaces the stored filter, while null keeps the previous one, so a later
        // page request reuses the filter chosen last.
        houseFilterDTO?.let { this.houseFilterDTO = it }

        // A non-blank searchDistrict always overrides the DTO's community field.
        if (!this.searchDistrict.isNullOrBlank()) {
            this.houseFilterDTO.community = this.searchDistrict
        }

        // Only "出售" selects the sale keyword and ids; any other type, such as "出租", selects the
        // rent ones.
        this.houseFilterDTO.keyword =
            if (type == "出售") this.saleKeyword else this.rentKeyword

        this.houseFilterDTO.page = page
        this.houseFilterDTO.type = type
        this.houseFilterDTO.ids = if (type == "出售") this.saleIds else this.rentIds

        // The loading dialog appears for an explicit filter, a district search or a keyword
        // search. For example, a null DTO with a blank district and a blank keyword loads with no
        // dialog.
        if (houseFilterDTO != null) {
            loadingDialog.show()
        } else {
            if (this.searchDistrict.isNullOrBlank()) {
                if (!this.houseFilterDTO.keyword.isNullOrBlank()) {
                    loadingDialog.show()
                }
            } else {
                loadingDialog.show()
            }
        }

        // The first lambda receives the raw reply body and the second receives a failure message;
        // both dismiss the dialog before calling back.
        this.postToUrl(UrlManager.getPoolList(), buildQueryParams(this.houseFilterDTO), { rsp ->
                loadingDialog.dismiss()

                // optString returns an empty string for a missing key, so a reply without a
                // statusCode takes the error branch.
                val statusCode = JSONObject(rsp).optString("statusCode")
                val desc = JSONObject(rsp).optString("message")
                val outData = JSONObject(rsp).optString("result")

                if (statusCode == "1000") {
                    if (loadingDialog.isShowing) loadingDialog.dismiss()
                    val listResult = JsonUtils.fromJson<ListResult>(
                        outData,
                        object : TypeToken<ListResult>() {})
                    success(listResult)
                    // Passing true re-marks the selected rows in the current tab after the new
                    // page arrives.
                    handleBottom(true)
                } else {
                    error(desc)
                }
            }, {
                loadingDialog.dismiss()
                error(it)
            })
    }

    /**
     * page, pageSize and type are always sent, and every other field is added only when it is
     * non-empty. The linked map keeps insertion order, so parameters go out in the order written
     * here, and quickPoolSearch is sent under the key "quickSearch".
     */
    private fun buildQueryParams(dto: HouseFilterDTO): LinkedHashMap<String, String?> {
        val map = linkedMapOf<String, String?>()

        map["page"] = dto.page.toString()
        map["pageSize"] = dto.pageSize.toString()

        // type 直接放进去
        map["type"] = dto.type

        // 以下字段非空才放
        if (!dto.poolDate.isNullOrEmpty()) map["poolDate"] = dto.poolDate
        if (!dto.poolStatus.isNullOrEmpty()) map["poolStatus"] = dto.poolStatus

        if (!dto.quickPoolSearch.isNullOrEmpty()) map["quickSearch"] = dto.quickPoolSearch
        if (!dto.keyword.isNullOrEmpty()) map["keyword"] = dto.keyword

        if (!dto.community.isNullOrEmpty()) map["community"] = dto.community
        if (!dto.businessInfo.isNullOrEmpty()) map["businessInfo"] = dto.businessInfo

        if (!dto.block.isNullOrEmpty()) map["block"] = dto.block
        if (!dto.blockSearchType.isNullOrEmpty()) map["blockSearchType"] = dto.blockSearchType

        if (!dto.unit.isNullOrEmpty()) map["unit"] = dto.unit
        if (!dto.unitSearchType.isNullOrEmpty()) map["unitSearchType"] = dto.unitSearchType

        if (!dto.roomCode.isNullOrEmpty()) map["roomCode"] = dto.roomCode
        if (!dto.codeSearchType.isNullOrEmpty()) map["codeSearchType"] = dto.codeSearchType

        if (!dto.sort.isNullOrEmpty()) map["sort"] = dto.sort

        return map
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The base setup runs first; then the two typed fragments and a fresh DTO replace whatever
        // it left, and the purpose profile starts loading.
        super.initView(savedInstanceState)
        saleFragment = newListFragment("出售")
        rentFragment = newListFragment("出租")
        houseFilterDTO = HouseFilterDTO(this)
        loadMobileProfile()
    }

    override fun initData() {
        super.initData()
        // Shows the selection bar and makes the add button open the purpose sheet.
        findViewById<RelativeLayout>(R.id.rlBottom).visible()
        findViewById<ImageButton>(R.id.ivAdd).setOnClickListener { v -> v.showProfileSheet() }
    }

    // 按已选房源同步列表的勾选状态
    private fun HouseFilterFragment.syncSelection() {
        // Every row is cleared first and then marked if its id matches any selected house, so rows
        // removed from the selection lose their mark.
        houseList.forEach { h ->
            h.selected = false
            selectedHouses.forEach { s -> if (h.id == s.id) h.selected = true }
        }
        refreshList()
    }

    override fun onSetup() {}

    /**
     * Redraws the bottom bar from selectedHouses.size. With 0 selected, the count label is hidden,
     * tvT is faded to 0.4 and the enter button is disabled; with 3 selected, the label reads "3条".
     * Click listeners are reattached on every call.
     */
    private fun handleBottom(needSync: Boolean = false) {
        val count = selectedHouses.size

        findViewById<TextView>(R.id.tvSelectedItem).setVisible(count != 0)
        findViewById<TextView>(R.id.tvT).alpha = if (count != 0) 1.0f else 0.4f

        findViewById<TextView>(R.id.tvSelectedItem).setOnClickListener {
            val intent = Intent(this, PreviewActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable("selected", selectedHouses)
            bundle.putString("title", "已选房源")
            intent.putExtras(bundle)
            // Opens the preview of the selected houses under request code 1001, so its result
            // comes back through onActivityResult.
            startActivityForResult(intent, 1001)
        }

        findViewById<TextView>(R.id.tvEnter).apply {
            isEnabled = count != 0
            setOnClickListener {
                // Houses with a null id are skipped when their ids are collected.
                selectedHouses.forEach { house -> house.id?.let { selectedIds.add(it) } }
            }
        }

        findViewById<TextView>(R.id.tvSelectedItem).text = "${count}条"

        if (needSync) {
            // The !! assumes initView has created both fragments; "出售" syncs the sale tab and any
            // other type syncs the rent tab.
            if (currentType == "出售") saleFragment!!.syncSelection() else rentFragment!!.syncSelection()
        }
    }

    /**
     * The launched coroutine is bound to the activity lifecycle. Both outcomes dismiss the dialog,
     * and only a success fills the shared adapter with the housePurpose labels.
     */
    private fun loadMobileProfile() {
        loadingDialog.show()
        lifecycleScope.launch {
            when (val r = storeRepository.mobileProfile(BaseRequest(this@HouseMaintainActivity))) {
                is BaseResult.Success -> {
                    loadingDialog.dismiss()
                    // Null data leaves the adapter's previous items in place.
                    r.data?.let { data -> profileAdapter.setNewInstance(data.housePurpose) }
                }

                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                    // A toast appears only when the error carries a message.
                    r.exception?.errMsg?.let { msg -> showToast(msg) }
                }
            }
        }
    }

    /**
     * Each call builds a new bottom sheet and reuses the single profileAdapter, replacing its
     * item-click listener with one bound to this sheet.
     */
    private fun View.showProfileSheet() {
        val htmlSheetDialog = BottomSheetDialog(this@HouseMaintainActivity)
        val sheetView = LayoutInflater.from(this@HouseMaintainActivity)
            .inflate(R.layout.view_profile_sheet, null)
        // Setting the peek height to the screen height opens the sheet at full height instead of
        // partly collapsed.
        htmlSheetDialog.behavior.peekHeight = screenHeight
        htmlSheetDialog.setContentView(sheetView)
        htmlSheetDialog.show()

        val recyclerView = sheetView.findViewById<RecyclerView>(R.id.rvProfile)
        recyclerView.layoutManager = LinearLayoutManager(this@HouseMaintainActivity)
        recyclerView.adapter = profileAdapter
        profileAdapter.setOnItemChildClickListener { adapter, _, position ->
            val label = adapter.getItem(position) as String

            // Both values are Strings, so each reaches the String branch of the dispatch below.
            val params = mutableListOf<Pair<String, Any>>(
                "type" to if (currentType == "出售") "出售" else "出租",
                "purpose" to label
            )
            val intent = Intent(this@HouseMaintainActivity, HouseOperationBasicActivity::class.java)
            // Each value goes to the putExtra overload for its runtime type, and the first
            // matching branch wins. String is tested before CharSequence, and Parcelable and
            // ArrayList before Serializable, which keeps the more specific overloads. A value
            // matching no branch is dropped without error.
            params.forEach { (name, value) ->
                when (value) {
                    is Int -> intent.putExtra(name, value)
                    is Byte -> intent.putExtra(name, value)
                    is Char -> intent.putExtra(name, value)
                    is Short -> intent.putExtra(name, value)
                    is Boolean -> intent.putExtra(name, value)
                    is Long -> intent.putExtra(name, value)
                    is Float -> intent.putExtra(name, value)
                    is Double -> intent.putExtra(name, value)
                    is String -> intent.putExtra(name, value)
                    is CharSequence -> intent.putExtra(name, value)
                    is Parcelable -> intent.putExtra(name, value)
                    is Array<*> -> intent.putExtra(name, value as Serializable)
                    is ArrayList<*> -> intent.putExtra(name, value)
                    is Serializable -> intent.putExtra(name, value)
                    is BooleanArray -> intent.putExtra(name, value)
                    is ByteArray -> intent.putExtra(name, value)
                    is ShortArray -> intent.putExtra(name, value)
                    is CharArray -> intent.putExtra(name, value)
                    is IntArray -> intent.putExtra(name, value)
                    is LongArray -> intent.putExtra(name, value)
                    is FloatArray -> intent.putExtra(name, value)
                    is DoubleArray -> intent.putExtra(name, value)
                    is Bundle -> intent.putExtra(name, value)
                    is Intent -> intent.putExtra(name, value as Parcelable)
                }
            }
            startActivity(intent)

            // The sheet closes only after the next screen has been started.
            htmlSheetDialog.dismiss()
        }

        sheetView.findViewById<TextView>(R.id.tvCancel)
            .setOnClickListener { htmlSheetDialog.dismiss() }
    }

    companion object {
        /**
         * The static entry HouseMaintainCallback hands a pool-list reply to, with getList's success
         * and error actions: the same handling as getList's own request.
         */
        @JvmStatic
        fun handleListResponseStatic(
            activity: HouseMaintainActivity,
            success: (listResult: ListResult) -> Unit,
            error: (msg: String) -> Unit,
            rsp: String
        ) {
            // This repeats getList's handling: the dialog closes, status "1000" parses the result,
            // and anything else reports the reply's message.
            activity.loadingDialog.dismiss()
            val json = JSONObject(rsp)
            if (json.optString("statusCode") == "1000") {
                success(JsonUtils.fromJson<ListResult>(json.optString("result"), object : TypeToken<ListResult>() {}))
                // A companion object can call the private handleBottom, so the static path also
                // refreshes the bar and the selection marks.
                activity.handleBottom(true)
            } else {
                error(json.optString("message"))
            }
        }
    }
}
