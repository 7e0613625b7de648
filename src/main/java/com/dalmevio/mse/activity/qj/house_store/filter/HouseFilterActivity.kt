/*
 * Lets the user pick houses from two tabs, one per house type ("出售" and "出租"), each backed by a
 * HouseFilterFragment in a ViewPager, and submits the chosen ids through
 * HouseFilterRepository.addStore. List loading goes through getList, which writes the tab's
 * keyword, ids, shared district, page and type into the shared houseFilterDTO before calling the
 * repository. Check events arrive through onHouseChecked and build selectedHouses across both
 * tabs, and handleBottom keeps the bottom bar and the visible fragment's check marks in step with
 * it. Search and preview results come back through onActivityResult; other result codes are
 * forwarded to the current tab's fragment.
 */
package com.dalmevio.mse.activity.qj.house_store.filter

import android.content.Intent
import android.graphics.Canvas
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.taizou.yfsaas.R.id as ViewIds
import app.house.filter.HouseCheckListener
import app.house.filter.HouseFilterFragment
import app.house.filter.HouseFilterRepository
import app.detail.RoundRectDrawable
import app.chart.widget.TabFragmentAdapter
import app.util.getColorCompat
import app.file.ImmersiveUtils
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.activity.qj.house_store.filter.search.HouseFilterSearchActivity
import com.dalmevio.mse.entity.dto.house.HouseFilterDTO
import com.dalmevio.mse.entity.model.house_store.AddHouseDTO
import com.dalmevio.mse.entity.vo.house.HouseVO
import com.dalmevio.mse.entity.vo.house.ListResult
import com.dalmevio.mse.entity.vo.house.StoreHouseNum
import com.example.eallnetwork.client.base.BaseResult
import com.google.android.material.tabs.TabLayout
import com.taizou.yfsaas.R
import kotlinx.coroutines.launch
import ui.dimension.dpToPxDefault
import app.util.showToast
import app.util.setVisible

open class HouseFilterActivity : BaseVMActivity(), HouseCheckListener {
    /**
     * Keywords and ids are kept per tab; getList reads the pair that matches the requested type.
     */
    var rentKeyword: String? = null
    var saleKeyword: String? = null
    var rentIds: String? = null
    var saleIds: String? = null
    /**
     * One district filter shared by both tabs; getList copies it into the DTO's community field
     * when it is not blank.
     */
    var searchDistrict: String? = null
    /**
     * Only refreshBottomLayout reads these two flags; the bottom bar is hidden while either is
     * true.
     */
    var isPreviewing = false
    var isEditing = false

    var saleFragment: HouseFilterFragment? = null
    var rentFragment: HouseFilterFragment? = null
    var storeHouseNum: StoreHouseNum? = null
    val repository: HouseFilterRepository by lazy {
        HouseFilterRepository()
    }
    /**
     * Decides which tab's keyword, ids and fragment that search results, bottom sync and forwarded
     * results use. It starts as the sale type, can switch from the houseType extra, and then
     * follows the selected tab's label text.
     */
    var currentType = "出售"
    /**
     * Created in initView, rebuilt in resetAfterSearch and replaced whenever getList receives a
     * param.
     */
    lateinit var houseFilterDTO: HouseFilterDTO
    override fun getLayoutId(): Int = R.layout.activity_house_filter

    /**
     * Filled only in submitSelection and sent as houseIds by addStore.
     */
    val selectedIds: ArrayList<String> = ArrayList()


    override fun initView(bundle: Bundle?) {
        val keyword = intent.getStringExtra("keyword")
        // Only houseType 1 selects the rent type; 0, a missing extra or any other value keeps the
        // sale type. The keyword and ids extras go only to that type's fields, so the other tab
        // starts with null filters.
        val houseType = intent.getIntExtra("houseType", 0)
        if (houseType == 1) {
            currentType = "出租"
        }
        if (currentType == "出售") saleKeyword = keyword else rentKeyword = keyword
        if (currentType == "出售") {
            saleIds = intent.getStringExtra("ids")
        } else {
            rentIds = intent.getStringExtra("ids")
        }
        // setupViewPager dereferences both fragments with !!, so it only works after this method
        // has created them.
        saleFragment = HouseFilterFragment("出售")
        rentFragment = HouseFilterFragment("出租")
        houseFilterDTO = HouseFilterDTO(this)
    }

    override fun onSetup() {
    }


    override fun initData() {
        ImmersiveUtils.setLightStatusBar(this, false)

        findViewById<ImageButton>(ViewIds.ivArrow).setOnClickListener(::onArrowClick)
        // search 点击
        findViewById<ImageButton>(ViewIds.ivSearch).setOnClickListener(::openSearch)

        setupViewPager()
        // houseType doubles as a tab index, with sale at 0 and rent at 1 as in setupViewPager. An
        // index with no tab makes getTabAt return null and nothing is selected. The listener is
        // added afterwards, so this first selection does not reach onTabSelected.
        val houseType = intent.getIntExtra("houseType", 0)
        findViewById<TabLayout>(ViewIds.tabLayout).getTabAt(houseType)?.select()
        findViewById<TabLayout>(ViewIds.tabLayout)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    val customView: View? = tab?.customView
                    if (customView != null) {
                        val textView: TextView? = customView.findViewById(R.id.tabText)
                        if (textView != null) {
                            textView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                            // currentType takes the tab's visible label, so the comparisons with
                            // "出售" elsewhere depend on that label text.
                            currentType = textView.text.toString()
                        }
                    }
                    // Passing true re-marks the newly shown fragment's rows from selectedHouses,
                    // since selections may have changed on the other tab.
                    handleBottom(true)
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    val customView: View? = tab?.customView
                    if (customView != null) {
                        val textView = customView.findViewById<TextView>(R.id.tabText)
                        textView?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    }
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }
            })


        // Draws a triangle centred under the selected tab instead of a bar. The first draw stores
        // the bounds' width in fixedWidth; later draws keep that width and only move the centre.
        // Example: first bounds 100..300 give fixedWidth 200. Later bounds 150..400 give centre
        // 275 and a triangle from 175 to 375. Bounds narrower than fixedWidth, or a negative left,
        // draw nothing.
        findViewById<TabLayout>(ViewIds.tabLayout).setSelectedTabIndicator(object :
            RoundRectDrawable(16f.dpToPxDefault()) {
            override fun draw(canvas: Canvas) {
                val drawable = resources.getDrawable(R.drawable.ic_triangle_white)
                left = bounds.left.toFloat()
                right = bounds.right.toFloat()
                height = bounds.bottom.toFloat() - bounds.top
                if (fixedWidth == 0) {
                    fixedWidth = (right - left).toInt()
                }
                val centerX = (right + left) / 2.0f
                if (left in 0.0..right.toDouble() && fixedWidth <= right - left) {
                    val rectF = RectF(
                        centerX - fixedWidth / 2.0f,
                        bounds.top.toFloat(),
                        centerX + fixedWidth / 2.0f,
                        bounds.bottom.toFloat()
                    )
                    drawable.setBounds(
                        rectF.left.toInt(),
                        rectF.top.toInt(),
                        rectF.right.toInt(),
                        rectF.bottom.toInt()
                    )
                    drawable.draw(canvas)
                }
            }
        })



        // Runs after setupWithViewPager has created the tabs; the two labels follow the fragment
        // order sale then rent.
        for ((index, item) in listOf(getString(R.string.house_sale), getString(R.string.house_rent)).withIndex()) {
            val tab = findViewById<TabLayout>(ViewIds.tabLayout).getTabAt(index)
            tab?.setCustomView(R.layout.item_tab_triangle)

            val customView: View? = tab?.customView
            val textView: TextView? = customView?.findViewById(R.id.tabText)
            textView?.let {
                it.text = item
                it.textSize = 17f
                it.gravity = Gravity.CENTER
                it.setTextColor(getColorCompat(R.color.white))
            }
        }

    }




    /**
     * Reassigns the click listeners on each call. The default false, used by onHouseChecked, skips
     * the list sync because the fragment has already changed that row itself.
     */
    private fun handleBottom(isShow: Boolean = false) {
        val size = selectedHouses.size


        findViewById<TextView>(ViewIds.tvSelectedItem).setVisible(size != 0)
        // With no selection the label is dimmed to 0.4 and the enter button is disabled, so
        // submitSelection cannot run with an empty list.
        findViewById<TextView>(ViewIds.tvT).alpha = if (size != 0) 1f else 0.4f
        findViewById<TextView>(ViewIds.tvSelectedItem).setOnClickListener(::openPreview)
        findViewById<TextView>(ViewIds.tvEnter).isEnabled = size != 0
        findViewById<TextView>(ViewIds.tvEnter).setOnClickListener(::submitSelection)
        findViewById<TextView>(ViewIds.tvSelectedItem).text = "${size}条"


        if (isShow) {
            if (currentType == "出售") {
                syncSelection(saleFragment!!)
            } else {
                syncSelection(rentFragment!!)
            }
        }


    }

    /**
     * Clears every row's flag and sets it again where an id matches a selected house.
     * return@forEach ends only that one inner iteration; the outer loop goes on to the next row.
     */
    private fun syncSelection(fragment: HouseFilterFragment) {
        fragment.houseList.forEach { vo ->
            vo.selected = false
            selectedHouses.forEach {
                if (vo.id == it.id) {
                    vo.selected = true
                    return@forEach
                }
            }
        }
        fragment.refreshList()
    }

    /**
     * Holds houses from both tabs at once; the preview result replaces it entirely.
     */
    var selectedHouses: ArrayList<HouseVO> = ArrayList()


    /**
     * Sends the whole selection to PreviewActivity under request code 1001; the list it returns
     * replaces selectedHouses in onActivityResult.
     */
    private fun openPreview(v: View?) {
        val intent = Intent(this, PreviewActivity::class.java)
        val bundle = Bundle()
        bundle.putSerializable("selected", selectedHouses)
        bundle.putString("title", "已选房源")
        intent.putExtras(bundle)
        startActivityForResult(intent, 1001)
    }

    private fun submitSelection(v: View?) {
        // Houses with a null id are skipped. selectedIds is rebuilt from the current selection here.
        selectedIds.clear()
        selectedHouses.forEach { selectedIds.add(it.id ?: return@forEach) }
        addStore()
    }


    fun refreshBottomLayout() {
        // The bar shows only when neither previewing nor editing.
        findViewById<RelativeLayout>(ViewIds.rlBottom).setVisible(!isPreviewing && !isEditing)
    }

    private fun onArrowClick(v: View?) {
        onBackPressed()
    }

    /**
     * Passes currentType so the search screen knows which tab it serves; its result returns under
     * request code 1000.
     */
    private fun openSearch(v: View?) {
        val intent = Intent(this, HouseFilterSearchActivity::class.java)
        val bundle = Bundle()
        bundle.putString("type", currentType)
        intent.putExtras(bundle)
        startActivityForResult(intent, 1000)
    }


    private fun setupViewPager() {
        saleFragment!!.setCheckListener(this)
        rentFragment!!.setCheckListener(this)
        val fragments = mutableListOf<Fragment>(saleFragment!!, rentFragment!!)
        // Fragment order here fixes tab indices: sale is 0 and rent is 1.
        findViewById<ViewPager>(ViewIds.viewpager).adapter = TabFragmentAdapter(
            supportFragmentManager,
            fragments,
            1
        )
        findViewById<TabLayout>(ViewIds.tabLayout).setupWithViewPager(findViewById(ViewIds.viewpager))
    }

    private fun resetAfterSearch(fragment: HouseFilterFragment) {
        fragment.resetAllFilters()
        // A fresh DTO drops the earlier filter values. The keyword, ids and searchDistrict are put back
        // in getList.
        houseFilterDTO = HouseFilterDTO(this)
        fragment.requestHouseList(true)
    }

    /**
     * Example: type "出租" with page 2 sends rentKeyword, rentIds, page 2 and type "出租". A param
     * replaces the whole shared DTO, so its values persist into later calls that pass none.
     */
    open fun getList(
        page: Int = 1,
        type: String,
        param: HouseFilterDTO? = null,
        success: (ListResult) -> Unit,
        error: (String) -> Unit
    ) {
        if (param != null) {
            houseFilterDTO = param
        }
        if (!searchDistrict.isNullOrBlank()) {
            houseFilterDTO.community = searchDistrict
        }
        houseFilterDTO.keyword = if (type == "出售") saleKeyword else rentKeyword
        houseFilterDTO.page = page
        houseFilterDTO.type = type
        houseFilterDTO.ids = if (type == "出售") saleIds else rentIds
        // The loading dialog shows only when a param, district or keyword is present, so
        // unfiltered paging loads without it.
        if (param != null || !searchDistrict.isNullOrBlank() || !houseFilterDTO.keyword.isNullOrBlank()) {
            loadingDialog.show()
        }
        lifecycleScope.launch {
            when (val result = repository.getHouseList(houseFilterDTO)) {
                is BaseResult.Success -> {
                    if (loadingDialog.isShowing) loadingDialog.dismiss()
                    // A success with null data skips the success callback but still updates the
                    // bottom bar and re-syncs the current tab.
                    result.data?.let {
                        storeHouseNum = it.storeHouseNum
                        success(it)
                    }
                    handleBottom(true)
                }

                is BaseResult.Error -> {
                    if (loadingDialog.isShowing) loadingDialog.dismiss()
                    // An error with no message is passed on as an empty one.
                    error(result.exception?.errMsg.orEmpty())
                }


            }
        }
    }


    /**
     * On success the activity returns RESULT_OK and closes. On failure it stays open with the
     * selection intact, so the user can press enter again.
     */
    private fun addStore() {
        loadingDialog.show()
        lifecycleScope.launch {
            val result = repository.addStore(AddHouseDTO(this@HouseFilterActivity).apply {
                houseIds = selectedIds
            })
            when (result) {
                is BaseResult.Success -> {
                    loadingDialog.dismiss()
                    this@HouseFilterActivity.showToast("添加成功", icon = R.drawable.ic_toast_succeed)
                    setResult(RESULT_OK)
                    finish()
                }

                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                    this@HouseFilterActivity.showToast("添加失败 ${result.exception?.errMsg}")

                }
            }
        }
    }


    @Suppress("UNCHECKED_CAST")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK is ignored, so a cancelled search keeps the current
        // keywords and district.
        if (resultCode != RESULT_OK) return
        if (requestCode == 1000) {
            // The search keyword applies only to the current tab. searchDistrict is shared by both
            // tabs.
            if (currentType == "出售") saleKeyword =
                data?.extras?.getString("keyword") else rentKeyword = data?.extras?.getString("keyword")
            searchDistrict = data?.extras?.getString("districtArray")
            val fragment = if (currentType == "出售") saleFragment else rentFragment
            resetAfterSearch(fragment!!)
        }
        if (requestCode == 1001) {
            // The preview result replaces the selection, then the bottom bar and the current tab's
            // check marks are refreshed.
            selectedHouses = data?.extras?.getSerializable("result") as ArrayList<HouseVO>
            handleBottom(true)
        }
        // Request codes 1112 to 1114 carry filter choices and are handed to the current tab's
        // fragment only when data is present.
        if (requestCode == 1112 && data != null) {
            val fragment = if (currentType == "出售") saleFragment else rentFragment
            fragment!!.setCommunityIntent(data)
        }
        if (requestCode == 1113 && data != null) {
            val fragment = if (currentType == "出售") saleFragment else rentFragment
            fragment!!.setDeptUserData(data)
        }
        if (requestCode == 1114 && data != null) {
            val fragment = if (currentType == "出售") saleFragment else rentFragment
            fragment!!.setBusinessIntent(data)
        }

    }

    override fun onBackPressed() {
        // Closes without setting a result, so the caller sees RESULT_OK only after a successful
        // addStore.
        finish()
    }

    /**
     * Unchecking removes the first selected house with the same id. Checking appends without a
     * duplicate check, so the caller must not report the same house as checked twice.
     */
    override fun onHouseChecked(checked: Boolean, house: HouseVO) {
        if (!checked) {
            val vo = selectedHouses.find { it.id == house.id }
            if (vo != null) {
                selectedHouses.remove(vo)
            }
        } else {
            selectedHouses.add(house)
        }


        handleBottom()
    }


}
