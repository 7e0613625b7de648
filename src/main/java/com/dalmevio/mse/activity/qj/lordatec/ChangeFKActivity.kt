/*
 * Screen where the user searches a list by text, picks one result and submits a change request
 * built from a ChangeFKInputDTO passed in through the intent. The isFY flag chooses the list and
 * submit endpoints, the search key, the row title and which id/code pair is written and sent.
 * Typing a query and pressing search calls searchClients, which clears any earlier pick and posts
 * the query; onSearchResult then fills SearchAdapter. A row click copies that item's id and code
 * into changeInput and moves the checkmark. The button checks that a new code is set, then
 * submitChange posts the DTO and closes the screen on success.
 */
package com.dalmevio.mse.activity.qj.lordatec

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.dto.ChangeFKInputDTO
import com.dalmevio.mse.entity.vo.lordatec.SearchKYResponse
import com.taizou.yfsaas.R
import com.tencent.qcloud.tim.uikit.utils.SoftKeyBoardUtil
import com.tencent.qcloud.tim.uikit.utils.SpanStringUtils
import app.file.JsonUtils
import app.util.ToastUtils
import app.util.getColorCompat
import app.ui.district.select.addAfterTextChangedListener
import kotlinx.android.synthetic.main.activity_change_fk.*
import org.json.JSONObject
import app.util2.postToUrl

class ChangeFKActivity : BaseVMActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_change_fk
    }

    /**
     * Lazy, so the adapter is created when initData first attaches it to the RecyclerView.
     */
    private val searchAdapter by lazy {
        SearchAdapter()
    }

    /**
     * Read once in initView; every later branch on house versus client fields keys off this value.
     */
    private var isFY = false

    /**
     * Shared state: row clicks write its new* fields, searchClients clears them and submitChange
     * reads them all.
     */
    private var changeInput: ChangeFKInputDTO? = null


    override fun onSetup() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        // If the intent has no extras, the safe call yields null and !! throws; a missing key
        // inside the extras reads as false.
        isFY = intent.extras?.getBoolean("isFY")!!
        changeInput = intent.extras?.getSerializable("requestDTO") as ChangeFKInputDTO
        //清空
        ivClear.setOnClickListener {
            etSearch.setText("")
            // With the text now blank, searchClients only hides the list and returns.
            searchClients()
        }
        //取消
        tvCancel.setOnClickListener { finish() }
        //显示清空按钮
        etSearch.addAfterTextChangedListener { s ->
            ivClear.visibility = if (s.toString().isBlank()) View.GONE else View.VISIBLE
        }
        etSearch.requestFocus()
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchClients()
                SoftKeyBoardUtil.hideKeyBoard(etSearch)
            }
            // Returning false lets the editor carry on with its default handling of the action.
            false
        }
        btChange.text = if (isFY == true) "确认变更房源" else "确认变更客源"
        btChange.setOnClickListener {
            // Only the code is checked; the matching id is set together with it in the row click
            // handler.
            val code = if (isFY == true) changeInput?.newHouseCode else changeInput?.newClientCode
            if (code.isNullOrBlank()) {
                ToastUtils.show(this, if (isFY == true) "请选择要变更的房源" else "请选择要变更的客源")
                return@setOnClickListener
            }
            submitChange()
        }
    }

    override fun initData() {
        rvSearchList.layoutManager = LinearLayoutManager(this)
        rvSearchList.adapter = searchAdapter
        searchAdapter.setOnItemClickListener { adapter, _, position ->
            val itemData = adapter.getItem(position) as SearchKYResponse.SearchKYListResult.ListItem
            if (isFY == true) {
                changeInput?.newHouseId = itemData.houseId
                changeInput?.newHouseCode = itemData.houseCode
            } else {
                changeInput?.newClientId = itemData.clientId
                changeInput?.newClientCode = itemData.clientCode
            }
            // Sends payloads to just the old and new rows, so only their checkmarks change.
            searchAdapter.updateSelection(position)
        }
    }

    private fun submitChange() {
        loadingDialog.show()
        // A null field sent through toString() becomes the text "null" rather than being left out,
        // e.g. a missing dealId is sent as "null".
        this.postToUrl(if (isFY == true) "/houseDeal/changeHouse" else "/houseDeal/changeClient", linkedMapOf<String, String?>().apply {
                put("type", "租赁")
                if (isFY == true) {
                    put("dealId", (changeInput?.dealId).toString())
                    put("houseId", (changeInput?.houseId).toString())
                    put("houseCode", changeInput?.houseCode)
                    put("completeCode", changeInput?.completeCode)
                    put("dealDepartmentId", (changeInput?.dealDepartmentId).toString())
                    put("dealUsername", changeInput?.dealUsername)
                    put("dealUserId", (changeInput?.dealUserId).toString())
                    put("source", changeInput?.source)
                    put("currentHouseId", (changeInput?.currentHouseId).toString())
                    put("currentHouseCode", changeInput?.currentHouseCode)
                    put("newHouseId", (changeInput?.newHouseId).toString())
                    put("newHouseCode", changeInput?.newHouseCode)
                    put("clientId", (changeInput?.clientId).toString())
                    put("clientCode", changeInput?.clientCode)
                } else {
                    put("dealId", (changeInput?.dealId).toString())
                    put("houseId", (changeInput?.houseId).toString())
                    put("houseCode", changeInput?.houseCode)
                    put("completeCode", changeInput?.completeCode)
                    put("dealDepartmentId", (changeInput?.dealDepartmentId).toString())
                    put("dealUsername", changeInput?.dealUsername)
                    put("dealUserId", (changeInput?.dealUserId).toString())
                    put("source", changeInput?.source)
                    put("currentClientCode", changeInput?.currentClientCode)
                    put("currentClientId", (changeInput?.currentClientId).toString())
                    put("newClientId", (changeInput?.newClientId).toString())
                    put("newClientCode", changeInput?.newClientCode)
                }
            }, { response ->
                loadingDialog.dismiss()
                // Only statusCode "1000" counts as success; any other response shows its message
                // and keeps the screen open.
                if (JSONObject(response).optString("statusCode") == "1000") {
                    ToastUtils.show(this, "变更成功", icon = R.drawable.ic_toast_succeed)
                    finish()
                } else {
                    ToastUtils.show(this, (JSONObject(response).optString("message")))
                }
            })
    }

    private fun searchClients() {
        // A blank query returns before the selection reset below, so an earlier pick stays in
        // changeInput.
        if (etSearch.text.toString().isBlank()) {
            rvSearchList.visibility = View.GONE
            return
        } else {
            rvSearchList.visibility = View.VISIBLE
        }
        // Clears the old pick before the new results arrive, so a row from a previous list can't
        // be submitted.
        searchAdapter.updateSelection(-1)
        changeInput?.newHouseId = null
        changeInput?.newHouseCode = null
        changeInput?.newClientId = null
        changeInput?.newClientCode = null
        // Only the first 20 results of page 1 are requested.
        val key = if (isFY == true) "contractCode" else "clientCode"
        this.postToUrl(if (isFY == true) "/houseDeal/changeHouseList" else "/houseDeal/changeClientList", mapOf(
                key to etSearch.text.toString(),
                "page" to "1",
                "pageSize" to "20"
            ), ::onSearchResult)
    }

    private fun onSearchResult(res: String) {
        JsonUtils.fromJson(res, SearchKYResponse::class.java).run {
            // The new list replaces the old one; selection was already reset to -1 by
            // searchClients.
            searchAdapter.setNewInstance(result.list)
            searchAdapter.setEmptyView(R.layout.layout_empty_view)
        }
    }

    inner class SearchAdapter :
        BaseQuickAdapter<SearchKYResponse.SearchKYListResult.ListItem, BaseViewHolder>(R.layout.item_search_ky_list) {

        /**
         * Adapter position of the checked row; -1 means no row is checked.
         */
        private var selectedPosition = -1

        override fun convert(holder: BaseViewHolder, item: SearchKYResponse.SearchKYListResult.ListItem) {
            holder.setText(
                R.id.tvTitle,
                SpanStringUtils.matcherSearchTitle(
                    context.getColorCompat(R.color.blueGreen),
                    if (isFY == true) (item.houseCode + item.community) else "${item.clientCode}${item.preferRegion}",
                    etSearch.text.toString()
                )
            )
            // On a full bind only the row at selectedPosition shows the checkmark, so recycled
            // views don't keep a stale one.
            holder.setVisible(R.id.ivSelect, holder.layoutPosition == selectedPosition)
        }

        override fun convert(
            holder: BaseViewHolder,
            item: SearchKYResponse.SearchKYListResult.ListItem,
            payloads: List<Any>
        ) {
            super.convert(holder, item, payloads)
            // No payload means a full rebind; otherwise only the checkmark is toggled.
            if (payloads.isEmpty()) {
                convert(holder, item)
            } else if (payloads[0] == PAYLOADS_SELECTED_OFF) {
                holder.setGone(R.id.ivSelect, true)
            } else {
                holder.setVisible(R.id.ivSelect, true)
            }
        }

        fun updateSelection(position: Int) {
            val oldPosition = selectedPosition
            // Picking the already checked row does nothing.
            if (position == oldPosition) {
                return
            }
            // Example: moving from row 1 to row 3 sends OFF to row 1 and ON to row 3, then stores
            // 3.
            notifyItemChanged(oldPosition, PAYLOADS_SELECTED_OFF)
            notifyItemChanged(position, PAYLOADS_SELECTED_ON)
            selectedPosition = position
        }
    }

    companion object {
        const val PAYLOADS_SELECTED_OFF = 0x01

        const val PAYLOADS_SELECTED_ON = 0x02
    }

}
