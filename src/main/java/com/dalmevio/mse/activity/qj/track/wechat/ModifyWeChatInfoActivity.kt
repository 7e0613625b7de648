/*
 * Loads a customer's editable profile, lets the user change it, and saves it back: status, type,
 * rank, remark, price/area/room ranges and preferred districts, regions and communities. initView
 * reads customerId and source from the launching intent, creates mRequest, wires the back, submit
 * and remark-counter handlers, then fetches the current data, which fillData writes into the
 * widgets, into mRequest's status and type, and into selectDistrictBO. The district picker
 * round-trips selectDistrictBO under request code 1100. On submit, widget values are copied into
 * mRequest, each min/max pair is checked, the selection is flattened into prefer_json, and the
 * request is sent; success returns RESULT_OK and closes.
 */
package com.dalmevio.mse.activity.qj.track.wechat

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.view.get
import androidx.lifecycle.lifecycleScope
import app.util.showToast
import ui.dimension.join
import app.ui.district.select.addAfterTextChangedListener
import app.district.callback.WeChatRepository
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.model.track.InsightDTO
import com.dalmevio.mse.entity.model.track.ModifyInfoDTO
import com.dalmevio.mse.entity.model.track.PreferItem
import com.dalmevio.mse.entity.model.track.SelectDistrictBO
import com.dalmevio.mse.entity.model.track.WeChatModifyData
import com.dalmevio.mse.entity.vo.lordatec.District
import com.dalmevio.mse.entity.vo.lordatec.DistrictCommunity
import com.dalmevio.mse.entity.vo.lordatec.DistrictRegion
import com.example.eallnetwork.client.base.BaseResult
import com.taizou.yfsaas.R
import kotlinx.coroutines.launch

class ModifyWeChatInfoActivity : BaseVMActivity() {
    /**
     * Request body shared by all listeners and the submit path; assigned in initView, so reading
     * it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var mRequest: ModifyInfoDTO
    /**
     * Current location selection: seeded by fillData, replaced wholesale by the picker result, and
     * read on submit to build prefer_json.
     */
    private var selectDistrictBO: SelectDistrictBO = SelectDistrictBO()
    private val repository: WeChatRepository by lazy { WeChatRepository() }
    private var customerId: String? = null
    private var source: String? = null

    /**
     * These getters call findViewById on every access rather than caching the view.
     */
    private val btSubmit get() = findViewById<Button>(R.id.btSubmit)
    private val rbValid get() = findViewById<RadioButton>(R.id.rbValid)
    private val rbInValid get() = findViewById<RadioButton>(R.id.rbInValid)
    private val rbDeal get() = findViewById<RadioButton>(R.id.rbDeal)
    private val rgType get() = findViewById<RadioGroup>(R.id.rgType)
    private val tv1 get() = findViewById<TextView>(R.id.tv1)
    private val tv2 get() = findViewById<TextView>(R.id.tv2)
    private val etRemark get() = findViewById<EditText>(R.id.etRemark)
    private val tvTextNumber get() = findViewById<TextView>(R.id.tvTextNumber)
    private val etMinPrice get() = findViewById<EditText>(R.id.etMinPrice)
    private val etMaxPrice get() = findViewById<EditText>(R.id.etMaxPrice)
    private val etMinArea get() = findViewById<EditText>(R.id.etMinArea)
    private val etMaxArea get() = findViewById<EditText>(R.id.etMaxArea)
    private val etMinRoomType get() = findViewById<EditText>(R.id.etMinRoomType)
    private val etMaxRoomType get() = findViewById<EditText>(R.id.etMaxRoomType)
    private val ibBack get() = findViewById<ImageButton>(R.id.ibBack)
    private val llSelectDistrict get() = findViewById<LinearLayout>(R.id.llSelectDistrict)
    private val tvDistrict get() = findViewById<TextView>(R.id.tvDistrict)
    private val rbLevelA get() = findViewById<RadioButton>(R.id.rbLevelA)
    private val rbLevelB get() = findViewById<RadioButton>(R.id.rbLevelB)
    private val rbLevelC get() = findViewById<RadioButton>(R.id.rbLevelC)
    private val rgLevel get() = findViewById<RadioGroup>(R.id.rgLevel)

    override fun getLayoutId(): Int {
        return R.layout.activity_modify_wechat_info
    }

    override fun initView(savedInstanceState: Bundle?) {
        customerId = intent.getStringExtra("customerId")
        source = intent.getStringExtra("source")
        mRequest = ModifyInfoDTO(this)
        initListeners()
        getInfo()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initData() {
        // The three status buttons clear each other by hand, so they behave as one exclusive
        // choice; the checked button's label becomes customer_status.
        rbValid.setOnClickListener {
            rbInValid.isChecked = false
            rbDeal.isChecked = false
            mRequest.customer_status = rbValid.text.toString()
        }
        rbInValid.setOnClickListener {
            rbValid.isChecked = false
            rbDeal.isChecked = false
            mRequest.customer_status = rbInValid.text.toString()
        }
        rbDeal.setOnClickListener {
            rbInValid.isChecked = false
            rbValid.isChecked = false
            mRequest.customer_status = rbDeal.text.toString()
        }
        rgType.setOnCheckedChangeListener { _, checkedId ->
            val curType = findViewById<RadioButton>(checkedId)
            mRequest.customer_type = curType.text.toString()
            // The type label picks the price unit: "求租" shows 元 and "求购" shows 万; any other label
            // leaves the units as they were.
            when (curType.text.toString()) {
                "求租" -> {
                    tv1.text = "元"
                    tv2.text = "元"
                }
                "求购" -> {
                    tv1.text = "万"
                    tv2.text = "万"
                }
            }
        }
        // While the remark box can scroll either way, the parent is told not to intercept, so a
        // drag scrolls the text instead of the page; interception is handed back on ACTION_UP.
        etRemark.setOnTouchListener { view, motionEvent ->
            if (etRemark.canScrollVertically(1) || etRemark.canScrollVertically(-1)) {
                // 禁止外层布局滑动事件 属性内滑动时
                view.parent.requestDisallowInterceptTouchEvent(true)
                if (motionEvent.action == MotionEvent.ACTION_UP) {
                    // 恢复父布局滑动拦截事件
                    view.parent.requestDisallowInterceptTouchEvent(false)
                }
                // Returning false in both branches lets the EditText still handle the event itself
                // (cursor, selection, scrolling).
                return@setOnTouchListener false
            }
            return@setOnTouchListener false
        }
        // The rank is taken straight from the checked button's label; mRequest.rank changes only
        // here.
        rgLevel.setOnCheckedChangeListener { _, checkedId ->
            val curLevel = findViewById<RadioButton>(checkedId)
            mRequest.rank = curLevel.text.toString()
        }
        llSelectDistrict.setOnClickListener {
            // Passing the current selection lets the picker open with it; the result comes back
            // through onActivityResult under the same request code 1100.
            Intent(this, SelectDistrictActivity::class.java).apply {
                putExtra("selectDistrictBO", selectDistrictBO)
            }.also {
                startActivityForResult(it, 1100)
            }
        }
    }

    private fun initListeners() {
        ibBack.setOnClickListener { onBackClick(it) }
        btSubmit.setOnClickListener { onSubmitClick(it) }
        etRemark.addAfterTextChangedListener {
            // Counter reads length against 500, e.g. 12 typed characters show "12/500".
            tvTextNumber.text = "${it?.length}/500"
        }
    }

    private fun onSubmitClick(view: View) {
        mRequest.remark = etRemark.text.toString()
        mRequest.customer_id = customerId
        mRequest.source = source
        // An empty field falls back to a default range end: price 0 to 10000000, area 0 to 10000,
        // rooms 0 to 100.
        mRequest.pay_min = etMinPrice.text.toString().run {
            if (isNotEmpty()) {
                toInt()
            } else {
                0
            }
        }
        mRequest.pay_max = etMaxPrice.text.toString().run {
            if (isNotEmpty()) {
                toInt()
            } else {
                10000000
            }
        }
        // The check runs only when min is above zero, so a min of 0 always passes; e.g. min 50
        // with max 30 shows a toast and returns before anything is sent, leaving the fields set so
        // far in mRequest.
        if ((mRequest.pay_min ?: 0) > 0 && (mRequest.pay_min ?: 0) > (mRequest.pay_max ?: 0)) {
            showToast("请确保需求价格最小值≤最大值")
            return
        }
        mRequest.area_min = etMinArea.text.toString().run {
            if (isNotEmpty()) {
                toInt()
            } else {
                0
            }
        }
        mRequest.area_max = etMaxArea.text.toString().run {
            if (isNotEmpty()) {
                toInt()
            } else {
                10000
            }
        }
        if ((mRequest.area_min ?: 0) > 0 && (mRequest.area_min ?: 0) > (mRequest.area_max ?: 0)) {
            showToast("请确保需求面积最小值≤最大值")
            return
        }
        mRequest.room_min = etMinRoomType.text.toString().let {
            if (it.isNotEmpty()) {
                it.toInt()
            } else {
                0
            }
        }
        mRequest.room_max = etMaxRoomType.text.toString().let {
            if (it.isNotEmpty()) {
                it.toInt()
            } else {
                100
            }
        }
        if ((mRequest.room_min ?: 0) > 0 && (mRequest.room_min ?: 0) > (mRequest.room_max ?: 0)) {
            showToast("请确保需求户型最小值≤最大值")
            return
        }

        // Cleared first so a resubmit after a failed check or a failed request does not send each
        // location twice.
        mRequest.prefer_json.clear()
        // Entries whose id is "-1" are dropped from every list; districts, regions and communities
        // each become their own PreferItem carrying only their own id and name.
        selectDistrictBO.selectDistrictList.filter { it.id != "-1" }.forEach {
            mRequest.prefer_json.add(
                PreferItem(
                    it.id,
                    it.district
                )
            )
        }
        selectDistrictBO.selectRegionList.filter { it.id != "-1" }.forEach {
            mRequest.prefer_json.add(
                PreferItem(region_id = it.id, region = it.region)
            )
        }
        selectDistrictBO.selectCommunityList.filter { it.id != "-1" }.forEach {
            mRequest.prefer_json.add(
                PreferItem(
                    community_id = it.id,
                    community = it.community
                )
            )
        }
        // Sending happens only after all three range checks have passed.
        modifyInfo()
    }

    private fun onBackClick(view: View) {
        finish()
    }

    override fun onSetup() {

    }

    private fun getInfo() {
        // The dialog is shown before the coroutine starts and dismissed in both result branches.
        loadingDialog.show()
        lifecycleScope.launch {
            InsightDTO(this@ModifyWeChatInfoActivity).apply {
                customer_id = this@ModifyWeChatInfoActivity.customerId
                source = this@ModifyWeChatInfoActivity.source
            }.also {
                when (val result = repository.getWeChatInfo(it)) {
                    is BaseResult.Success -> {
                        loadingDialog.dismiss()
                        // A Success with null data leaves the form at its layout defaults.
                        result.data?.run {
                            fillData(this)
                        }
                    }
                    is BaseResult.Error -> {
                        loadingDialog.dismiss()
                        // An error with no message closes the dialog silently.
                        result.exception?.errMsg?.run {
                            showToast(this)
                        }
                    }
                }
            }
        }
    }

    private fun modifyInfo() {
        lifecycleScope.launch {
            loadingDialog.show()
            when (val result = repository.modifyWeChatInfo(mRequest)) {
                is BaseResult.Success -> {
                    loadingDialog.dismiss()
                    showToast("保存成功")
                    // The result Intent carries no extras; RESULT_OK alone tells the caller the
                    // save went through.
                    Intent().also {
                        setResult(Activity.RESULT_OK, it)
                    }
                    finish()
                }
                is BaseResult.Error -> {
                    // On error the screen stays open with its values, so the user can correct and
                    // submit again.
                    loadingDialog.dismiss()
                    result.exception?.errMsg?.run {
                        showToast(this)
                    }
                }
            }
        }
    }

    private fun fillData(data: WeChatModifyData) {
        // A status string that matches none of the three cases leaves every status button
        // unchecked.
        data.customerStatus?.run {
            when (this) {
                "有效" -> {
                    rbValid.isChecked = true
                }
                "失效" -> {
                    rbInValid.isChecked = true
                }
                "成交" -> {
                    rbDeal.isChecked = true
                }
            }
        }
        // Checks the first child whose label equals userType; every child of rgType is cast to
        // RadioButton.
        for (i in 0 until rgType.childCount) {
            val rb = rgType[i] as RadioButton
            if (data.userType == rb.text) {
                rb.isChecked = true
                break
            }
        }
        // Sets the price unit the same way as the type listener does, so the units match the
        // loaded type.
        when (data.userType) {
            "求租" -> {
                tv1.text = "元"
                tv2.text = "元"
            }
            "求购" -> {
                tv1.text = "万"
                tv2.text = "万"
            }
        }
        data.rank?.apply {
            when (this) {
                "A客" -> {
                    rbLevelA.isChecked = true
                }
                "B客" -> {
                    rbLevelB.isChecked = true
                }
                "C客" -> {
                    rbLevelC.isChecked = true
                }
            }
        }
        etRemark.setText(data.remark)
        // Each range end is shown as a whole number via toInt; a null end leaves its field empty,
        // and submit then uses the default.
        data.payMin?.run {
            etMinPrice.setText(this.toInt().toString())
        }
        data.payMax?.run {
            etMaxPrice.setText(this.toInt().toString())
        }
        data.areaMin?.run {
            etMinArea.setText(this.toInt().toString())
        }
        data.areaMax?.run {
            etMaxArea.setText(this.toInt().toString())
        }
        data.roomMin?.run {
            etMinRoomType.setText(this.toInt().toString())
        }
        data.roomMax?.run {
            etMaxRoomType.setText(this.toInt().toString())
        }
        // Builds the location label from each non-empty name followed by ":"; e.g. district A and
        // region B give "A:B:", and the trailing colon is trimmed below to "A:B".
        val build = StringBuilder()
        data.preferRegionJson?.run {
            forEach {
                when (it.type) {
                    "district" -> {
                        // Missing names become "" and missing ids become "0", so the entry still
                        // reaches selectDistrictBO and is sent again on submit.
                        selectDistrictBO.selectDistrictList.add(
                            District(it.district ?: "", it.district_id ?: "0")
                        )
                        if (it.district.isNullOrEmpty().not()) {
                            build.append(it.district)
                            build.append(":")
                        }
                    }
                    "region" -> {
                        selectDistrictBO.selectRegionList.add(DistrictRegion(it.region ?: "", it.region_id ?: "0"))
                        if (it.region.isNullOrEmpty().not()) {
                            build.append(it.region)
                            build.append(":")
                        }
                    }
                    "community" -> {
                        selectDistrictBO.selectCommunityList.add(
                            DistrictCommunity(it.community ?: "", it.community_id ?: "0")
                        )
                        if (it.community.isNullOrEmpty().not()) {
                            build.append(it.community)
                            build.append(":")
                        }
                    }
                }
            }
        }
        // Removes only the single trailing separator left by the loop; an empty builder is left as
        // is.
        if (build.endsWith(":")) {
            build.deleteCharAt(build.length - 1)
        }
        tvDistrict.text = build

        // Seeds status and type from the loaded data so a submit that never touches those buttons
        // resends them.
        mRequest.customer_status = data.customerStatus
        mRequest.customer_type = data.userType
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Ignores every other request code and any cancelled picker.
        if (requestCode == 1100 && resultCode == Activity.RESULT_OK) {
            // If the extra is absent the previous selection is kept, but the label below is still
            // rebuilt from it.
            data?.getSerializableExtra("selectDistrictBO")?.let {
                selectDistrictBO = it as SelectDistrictBO
            }
            // The label is rebuilt from the new selection: each list, without "-1" entries, is
            // joined with ":", and the three joined strings are then combined by join with ":".
            tvDistrict.text = join(
                mutableListOf(
                    selectDistrictBO.selectDistrictList.filter { it.id != "-1" }
                        .joinToString(":") { it.district },
                    selectDistrictBO.selectRegionList.filter { it.id != "-1" }
                        .joinToString(":") { it.region },
                    selectDistrictBO.selectCommunityList.filter { it.id != "-1" }
                        .joinToString(":") { it.community }
                ),
                ":"
            )
        }
    }
}
