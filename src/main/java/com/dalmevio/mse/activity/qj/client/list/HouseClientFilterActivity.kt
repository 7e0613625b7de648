package com.dalmevio.mse.activity.qj.client.list

import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import app.callphone.adapter.PhoneCallDialogs
import app.chart.widget.TabFragmentAdapter
import app.client.api.ClientRepository
import app.client.filter.ClientListFilterFragment
import app.client.filter.HouseClientFilterCallback
import app.client.filter.HouseClientFilterSecondCallback
import app.file.JsonUtils
import app.util.showToast
import app.util2.postToUrl
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.activity.qj.client.filter.ClientFilterSearchActivity
import com.dalmevio.mse.entity.dto.house.HouseFilterDTO
import com.dalmevio.mse.entity.vo.client.ClientSourceListVO
import com.dalmevio.mse.entity.vo.lordatec.DistrictResponse
import com.dalmevio.mse.view.qj.DropDownMenu
import com.example.eallnetwork.client.base.BaseResult
import com.google.android.material.tabs.TabLayout
import com.taizou.yfsaas.R
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The client list: a buy-demand tab and a rent-demand tab, each a ClientListFilterFragment that
 * loads its pages through fetchList. Extras: houseType (1 opens the rent tab) and keyword (applies
 * to that tab), as ActionHandler passes them.
 */
class HouseClientFilterActivity : BaseVMActivity() {
    private val types = listOf("求购", "求租")
    private val fragments = types.map { ClientListFilterFragment(this, it) }
    private val keywords = HashMap<String, String?>()
    private val filters = HashMap<String, HouseFilterDTO>()
    private var buyPanelOpen = false
    private var rentPanelOpen = false
    private val repository by lazy { ClientRepository() }
    private val pager get() = findViewById<ViewPager>(R.id.viewpager)
    private val currentType get() = types[pager.currentItem]
    private val currentFragment get() = fragments[pager.currentItem]

    override fun getLayoutId() = R.layout.activity_house_client_filter

    override fun initView(savedInstanceState: Bundle?) {
        val houseType = intent.getIntExtra("houseType", 0)
        keywords[types[if (houseType == 1) 1 else 0]] = intent.getStringExtra("keyword")
        pager.adapter = TabFragmentAdapter(supportFragmentManager, fragments.toMutableList<Fragment>(), types, 1)
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(pager)
        pager.currentItem = if (houseType == 1) 1 else 0
    }

    override fun initData() {
        findViewById<ImageButton>(R.id.ivArrow).setOnClickListener { onBackPressed() }
        findViewById<ImageButton>(R.id.ivSearch).setOnClickListener {
            startActivityForResult(Intent(this, ClientFilterSearchActivity::class.java), 1000)
        }
        postToUrl("/data/getBusiness", null, HouseClientFilterCallback(this))
        postToUrl("/data/getAllCommunityList", null, HouseClientFilterSecondCallback(this))
    }

    /** One page of the type's clients with the fragment's filter (kept for later pages when null). */
    fun fetchList(
        page: Int,
        type: String,
        param: HouseFilterDTO?,
        success: (ClientSourceListVO) -> Unit,
        error: (String) -> Unit
    ) {
        val filter = param ?: filters[type] ?: HouseFilterDTO(this)
        filters[type] = filter
        filter.keyword = keywords[type]
        filter.type = type
        filter.page = page
        lifecycleScope.launch {
            when (val result = repository.getClientList(filter)) {
                is BaseResult.Success -> result.data?.let(success)
                is BaseResult.Error -> result.exception?.errMsg?.let(error)
            }
        }
    }

    /** A filter panel of the buy tab opened or closed. */
    fun setBuyPanelOpen(open: Boolean) {
        buyPanelOpen = open
    }

    /** A filter panel of the rent tab opened or closed. */
    fun setRentPanelOpen(open: Boolean) {
        rentPanelOpen = open
    }

    /**
     * The hidden-call action of a row: its tip, when there is one, stops the call; otherwise the
     * client's phones are offered and the row's remaining calls are read again after the call.
     */
    fun parseClientInfo(info: Any) {
        val json = JSONObject(if (info is String) info else JsonUtils.toJson(info))
        if (json.optString("tip").isNotEmpty()) {
            showToast(json.optString("tip"))
            return
        }
        PhoneCallDialogs.checkFollowStatus(this, json.optString("type", currentType), json.optString("id")) {
            currentFragment.loadHiddenNum()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK || data == null) return
        when (requestCode) {
            1000 -> {
                keywords[currentType] = data.getStringExtra("keyword")
                currentFragment.loadClients(true, filters[currentType])
            }
            1112 -> currentFragment.setSearchCommunityData(data)
            1113 -> currentFragment.setDeptUserData(data)
            1114 -> currentFragment.setSearchBusinessData(data)
        }
    }

    /** Back closes the current tab's open filter panel first. */
    override fun onBackPressed() {
        if (if (pager.currentItem == 0) buyPanelOpen else rentPanelOpen) {
            currentFragment.view?.findViewById<DropDownMenu>(R.id.ddmList)?.uncheckSelected()
        } else {
            finish()
        }
    }

    companion object {
        /** The business areas (/data/getBusiness) for both tabs' 商圈 panel. */
        @JvmStatic
        fun applyBusinessDataTo(activity: HouseClientFilterActivity, json: String) {
            val districts = JsonUtils.fromJson(json, DistrictResponse::class.java).data.data
            activity.fragments.forEach { it.setDistrictData(districts) }
        }

        /** The districts, regions and communities for both tabs' 区域 panel. */
        @JvmStatic
        fun applyCommunityDataTo(activity: HouseClientFilterActivity, json: String) {
            val districts = JsonUtils.fromJson(json, DistrictResponse::class.java).data.data
            activity.fragments.forEach { it.setBusinessDistrictData(districts) }
        }
    }
}
