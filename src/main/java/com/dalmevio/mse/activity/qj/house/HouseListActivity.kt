/*
 * List screen for houses built on HouseFilterActivity. initView creates the sale and rental filter
 * fragments with hide and list flags, sets up a new HouseFilterDTO and loads the house purposes
 * from the profile service into purposeAdapter. The add button opens a bottom sheet that lists
 * those purposes. Tapping one starts HouseOperationBasicActivity with the current type (出售 or 出租)
 * and the chosen purpose as string extras.
 */
package com.dalmevio.mse.activity.qj.house

import android.annotation.SuppressLint
import android.content.Context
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
import app.util.ToastUtils
import app.house.adapter.ProfileTextAdapter
import app.net.store.api.HouseStoreRepository
import app.house.filter.HouseClickListener
import app.house.filter.HouseFilterFragment
import com.dalmevio.mse.activity.qj.house.operation.HouseOperationBasicActivity
import com.dalmevio.mse.activity.qj.house_store.filter.HouseFilterActivity
import com.dalmevio.mse.entity.base.BaseRequest
import com.dalmevio.mse.entity.dto.house.HouseFilterDTO
import com.dalmevio.mse.entity.vo.house.HouseVO
import com.dalmevio.mse.entity.vo.house.MobileProfileVO
import com.example.eallnetwork.client.base.BaseResult
import com.taizou.yfsaas.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.coroutines.launch
import java.io.Serializable
import app.util.visible
import app.util.gone

class HouseListActivity: HouseFilterActivity(), HouseClickListener {
    private val profileService by lazy { HouseStoreRepository() }
    private val purposeAdapter by lazy { ProfileTextAdapter() }
    override fun onSetup() {
    }
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // The inherited filter fragment fields and the filter DTO are filled after the base
        // initView returns.
        saleFragment = createFilterFragment("出售")
        rentFragment = createFilterFragment("出租")
        houseFilterDTO = HouseFilterDTO(this)
        // 加载用途
        loadMobileProfile()
    }
    override fun initData() {
        super.initData()
        findViewById<RelativeLayout>(R.id.rlAdd).visible()
        findViewById<RelativeLayout>(R.id.rlBottom).gone()
        findViewById<ImageButton>(R.id.ivAdd).setOnClickListener { showProfileSheet(this, it) }
    }

    /**
     * 点击事件
     */
    override fun onHouseClick(item: HouseVO) {

    }

    /**
     * 加载用途
     */
    private fun loadMobileProfile() {
        loadingDialog.show()
        lifecycleScope.launch {
            val request = BaseRequest(this@HouseListActivity)
            // Fetches the profile once, in initView. If the sheet opens before this returns, its
            // list stays empty until the data arrives.
            val result = profileService.mobileProfile(request)
            if (result is BaseResult.Success) {
                loadingDialog.dismiss()
                (result.data as MobileProfileVO?)?.let { profile ->
                    purposeAdapter.setNewInstance(profile.housePurpose)
                }
            } else if (result is BaseResult.Error) {
                loadingDialog.dismiss()
                result.exception?.errMsg?.let { message ->
                    ToastUtils.show(this@HouseListActivity, message)
                }
            }
        }
    }

    /**
     * 显示房源用途选择框
     */
    @SuppressLint("InflateParams")
    private fun showProfileSheet(context: Context, view: View) {
        // Builds a new sheet on every tap but reuses purposeAdapter and replaces its click
        // listener, so each tap refers to the newest sheet.
        val sheetDialog = BottomSheetDialog(context)
        val sheetView = LayoutInflater.from(context).inflate(R.layout.view_profile_sheet, null)
        sheetDialog.behavior.setPeekHeight(screenHeight)
        sheetDialog.setContentView(sheetView)
        sheetDialog.show()
        sheetView.findViewById<RecyclerView>(R.id.rvProfile).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = purposeAdapter.apply {
                setOnItemChildClickListener { adapter, _, position ->
                    val purpose = adapter.getItem(position) as String
                    // Sale only when currentType is exactly "出售". Any other value creates a
                    // rental.
                    openCreateHouse(context, "出售" == currentType, purpose)
                    sheetDialog.dismiss()
                }
            }
        }
        val tvCancel: TextView = sheetView.findViewById(R.id.tvCancel)
        tvCancel.setOnClickListener { sheetDialog.dismiss() }
    }

    /**
     * 创建房源
     */
    private fun openCreateHouse(context: Context, isSale: Boolean, purpose:String) {
        // Both extras are Strings, so the loop below takes only its String branch.
        val extras = listOf(
                "type" to if (isSale) "出售" else "出租",
                "purpose" to purpose
        )
        val params = ArrayList<Pair<String, Any?>>()
        params.addAll(extras)
        val intent = Intent(context, HouseOperationBasicActivity::class.java)
        // 按值的类型放入参数
        for ((name, value) in params) {
            // The first matching branch wins and picks the putExtra overload that matches the
            // value. For example, a String uses the String overload, not the CharSequence one.
            // Values of types not listed are skipped without error.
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
        context.startActivity(intent)
    }

    /**
     * 筛选框
     */
    private fun createFilterFragment(payType:String): HouseFilterFragment {
        // Both flags go in as fragment arguments before the fragment is attached.
        val fragment = HouseFilterFragment(payType)
        val bundle = Bundle()
        bundle.putBoolean("filter_is_hide", true)
        bundle.putBoolean("filter_is_list", true)
        fragment.arguments = bundle
        return fragment
    }
}
