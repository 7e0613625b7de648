/*
 * Edits the condition step of a house record. Options for tags, source, payment way and viewing
 * way come from a JSON config cached in preferences, and rank options come from a dictionary
 * request. Each option list is bound to a dialog or a check-button grid, and every pick or
 * keystroke is written straight into the shared houseProperty draft. The draft arrives in the
 * intent under "HOUSE_PROPERTY" and leaves either back to the caller or to a save request. The
 * next-step button checks only the required fields, then saves as a modify or as a new input, and
 * a successful save opens the result screen.
 */
package com.dalmevio.mse.activity.qj.house.operation

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.base.CheckBase
import com.dalmevio.mse.entity.bo.CheckItem
import com.dalmevio.mse.entity.model.house_store.AllProfileVO
import com.dalmevio.mse.entity.vo.house.HousePropertyVO
import com.dalmevio.mse.entity.vo.house.SelectStr
import com.dalmevio.mse.entity.vo.house.mulSelectDialog
import com.dalmevio.mse.entity.vo.house.selectDialog
import com.example.eallnetwork.client.base.BaseResult
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.taizou.yfsaas.R

import kotlinx.android.synthetic.main.activity_house_op_condition.*
import kotlinx.coroutines.launch

import app.util.SpUtils
import app.util.addActivityToStack
import app.util.removeActivityFromStack
import app.ui.district.select.addAfterTextChangedListener
import app.house.callback.CheckButtonAdapter
import app.house.callback.hideKeyboardIfTouchedOutside
import house.operation.api.HouseOperationRepository
import app.util2.BaseUriUtil
import app.chart.widget.RangeInputFilter

import java.util.ArrayList
import app.util.visible
import app.util.gone
import app.util.showToast
import androidx.core.view.isVisible
import androidx.core.view.isInvisible

class HouseOperationConditionActivity : BaseVMActivity() {
    override fun getLayoutId() = R.layout.activity_house_op_condition
    private val repository: HouseOperationRepository by lazy { HouseOperationRepository() }
    /**
     * Shared draft that every listener writes into; set in initView from the intent or as a fresh
     * instance, and replaced when the result screen returns one.
     */
    private lateinit var houseProperty: HousePropertyVO
    /**
     * Parsed from the cached "baseconfig" JSON; each entry pairs a name with a list of option
     * strings, and initData reads the lists filled from it.
     */
    private var allHouseProfiles: ArrayList<AllProfileVO>? = null

    /**
     * Dialogs are built on the first click and reused afterwards, so a reopened dialog keeps its
     * own state instead of being rebuilt from houseProperty.
     */
    private var categoryDialog: Dialog? = null
    private var categoryOptions: ArrayList<String>? = null
    private var sourceDialog: Dialog? = null
    private var sourceOptions: ArrayList<String>? = null
    private var paymentWayOptions: ArrayList<String>? = null
    private var visitWayOptions: ArrayList<String>? = null
    private var rankOptions: ArrayList<String>? = null

    override fun onSetup() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        addActivityToStack(this)
        // Rank options come from a network dictionary rather than the cached config, so the rank
        // grid is built only when this request succeeds; on an error only a toast is shown and the
        // grid stays empty.
        lifecycleScope.launch {
            val result = repository.profileDictionary()
            if (result is BaseResult.Success) {
                result.data!!.forEach { profile ->
                    when (profile.name) {
                        "房源等级" -> {
                            rankOptions = profile.value
                            val flexboxLayoutManager = FlexboxLayoutManager(this@HouseOperationConditionActivity)
                            flexboxLayoutManager.justifyContent = JustifyContent.SPACE_BETWEEN
                            rvRank.layoutManager = flexboxLayoutManager
                            val rankAdapter = CheckButtonAdapter()
                            // selectItem hands the chosen value back, and that value is stored as
                            // the rank.
                            rankAdapter.setOnItemClickListener { adapter, _, position ->
                                rankAdapter.selectItem(position) { rank ->
                                    houseProperty.rank = rank
                                }
                            }
                            rvRank.adapter = rankAdapter
                            // Options whose text contains the saved rank start checked; with no
                            // saved rank every option starts unchecked.
                            if (!houseProperty.rank.isNullOrEmpty()) {
                                val list = arrayListOf<CheckBase<String>>()
                                rankOptions?.forEach {
                                    val checkBase = CheckBase(false, it)
                                    if (it.contains(houseProperty.rank!!)) {
                                        checkBase.isChecked = true
                                    }
                                    list.add(checkBase)
                                }
                                rankAdapter.setNewInstance(list)
                            } else {
                                val list = arrayListOf<CheckBase<String>>()
                                rankOptions?.forEach {
                                    list.add(CheckBase(false, it))
                                }
                                rankAdapter.setNewInstance(list)
                            }
                        }
                        else -> {}
                    }
                }
            } else if (result is BaseResult.Error) {
                result.exception?.errMsg?.let { message ->
                    showToast(message)
                }
            }
        }
        // Missing extras give a new HousePropertyVO, so the screen starts from a blank record.
        houseProperty =
            intent.extras?.getSerializable("HOUSE_PROPERTY") as HousePropertyVO? ?: HousePropertyVO()
        // Reads the cached config string under "baseconfig", passing the encoded primaryBaseUri
        // along; Gson then turns it into the profile list.
        val baseConfig =
            SpUtils.getString(this, "baseconfig", "", BaseUriUtil.encodeToUnicode(primaryBaseUri))
        allHouseProfiles = Gson().fromJson(baseConfig, object : TypeToken<ArrayList<AllProfileVO>>() {}.type)
        // Each profile is matched by name; return@forEach only skips to the next profile and does
        // not end the loop.
        allHouseProfiles!!.forEach {
            when (it.name) {
                // The tag list depends on purpose: a purpose X looks for the profile named X
                // followed by "标签".
                houseProperty.purpose + "标签" -> {
                    categoryOptions = it.value
                    return@forEach
                }
                "客户来源" -> {
                    sourceOptions = it.value
                    return@forEach
                }
                // The payment-way profile name is chosen by type: "出租" reads "租房付款方式", and any
                // other type reads "付款方式".
                if (houseProperty.type == "出租") "租房付款方式" else "付款方式" -> {
                    paymentWayOptions = it.value
                    return@forEach
                }
                "看房方式" -> {
                    visitWayOptions = it.value
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        titleBar.findViewById<TextView>(R.id.tvTitleName).text = getString(R.string.house_operation_condition)
        titleBar.findViewById<ViewGroup>(R.id.llTitleBack).setOnClickListener { onBackPressed() }

        // Saved tags are checked against the current tag options before they are shown.
        houseProperty.category?.let { categories ->
            if (categories.all { categoryOptions?.contains(it) == true }) {
                category.setContent(categories.joinToString("、"))
            } else {
                // Saved tags that are no longer offered are dropped
                val kept = categories.filterTo(arrayListOf()) { categoryOptions?.contains(it) != false }
                houseProperty.category = kept
                category.setContent(kept.joinToString("、"))
            }
        }

        // If categoryOptions is null the click does nothing. The dialog starts with each option
        // marked when it is already a saved tag, and its callback replaces the whole tag list and
        // the shown text.
        category.setOnClickListener {
            if (categoryDialog != null) {
                categoryDialog!!.show()
            } else {
                categoryOptions?.let { options ->
                    categoryDialog = mulSelectDialog(
                        options.map { SelectStr(it, houseProperty.category?.contains(it) == true) }.toMutableList()
                    ) {
                        houseProperty.category = it
                        category.setContent(it.joinToString("、"))
                    }
                }
            }
        }

        source.setContent(houseProperty.source)
        // The single-choice result overwrites source and refreshes the shown text; with no source
        // options loaded the click does nothing.
        source.setOnClickListener {
            if (sourceDialog != null) {
                sourceDialog!!.show()
            } else {
                sourceOptions?.let { options ->
                    sourceDialog = selectDialog(options) {
                        houseProperty.source = it
                        source.setContent(houseProperty.source)
                    }
                }
            }
        }

        val flexboxLayoutManager = FlexboxLayoutManager(this)
        flexboxLayoutManager.justifyContent = JustifyContent.SPACE_BETWEEN
        rvPaymentWay.layoutManager = flexboxLayoutManager
        val paymentWayAdapter = CheckButtonAdapter()
        paymentWayAdapter.setOnItemClickListener { adapter, _, position ->
            paymentWayAdapter.selectItem(position) { paymentWay ->
                houseProperty.paymentWay = paymentWay
            }
        }
        rvPaymentWay.adapter = paymentWayAdapter
        // A saved payment way that is not among the current options is cleared, so no button
        // starts checked and validation treats the field as empty.
        if (!houseProperty.paymentWay.isNullOrEmpty()) {
            if (paymentWayOptions?.contains(houseProperty.paymentWay) != true) {
                houseProperty.paymentWay = null
            }
            val list = arrayListOf<CheckBase<String>>()
            paymentWayOptions?.forEach {
                val checkBase = CheckBase(false, it)
                if (it == houseProperty.paymentWay) {
                    checkBase.isChecked = true
                }
                list.add(checkBase)
            }
            paymentWayAdapter.setNewInstance(list)
        } else {
            // Without a saved value all buttons start unchecked; if the options are null the
            // adapter receives null.
            val list = paymentWayOptions?.map {
                CheckBase(false, it)
            }?.toMutableList()
            paymentWayAdapter.setNewInstance(list)
        }

        // Down payments are shown only for types other than "出租". The input gets a
        // RangeInputFilter built with bounds 0 and 100, and each change is stored as text.
        if (houseProperty.type == "出租") {
            downPayments.gone()
        } else {
            downPayments.visible()
        }
        downPayments.setContent(houseProperty.downPayments)
        downPayments.mEtContent?.filters = arrayOf<InputFilter>(RangeInputFilter(0, 100))
        downPayments.addTextChangedCallback {
            houseProperty.downPayments = it.toString()
        }

        val visitWayLayoutManager = FlexboxLayoutManager(this)
        visitWayLayoutManager.justifyContent = JustifyContent.SPACE_BETWEEN
        rvVisitWay.layoutManager = visitWayLayoutManager
        val visitWayAdapter = CheckButtonAdapter()
        visitWayAdapter.setOnItemClickListener { adapter, _, position ->
            visitWayAdapter.selectItem(position) { visitWay ->
                houseProperty.visitWay = visitWay
            }
        }
        rvVisitWay.adapter = visitWayAdapter
        // Unlike payment way, a saved viewing way that is not among the options stays in
        // houseProperty even though no button shows it checked.
        if (!houseProperty.visitWay.isNullOrEmpty()) {
            val list = arrayListOf<CheckBase<String>>()
            visitWayOptions?.forEach {
                val checkBase = CheckBase(false, it)
                if (it == houseProperty.visitWay) {
                    checkBase.isChecked = true
                }
                list.add(checkBase)
            }
            visitWayAdapter.setNewInstance(list)
        } else {
            val list = visitWayOptions?.map {
                CheckBase(false, it)
            }?.toMutableList()
            visitWayAdapter.setNewInstance(list)
        }

        etRemark.setText(houseProperty.remark)
        // The counter is set here only when a remark already exists; after that, each edit updates
        // it to length/500 and stores the text.
        if (houseProperty.remark.isNullOrEmpty().not()) tvRemark.text = "${houseProperty.remark?.length}/500"
        etRemark.addAfterTextChangedListener {
            tvRemark.text = "${it?.length}/500"
            houseProperty.remark = it.toString()
        }
        etKernelRemark.setText(houseProperty.kernelRemark)
        if (houseProperty.kernelRemark.isNullOrEmpty().not()) tvKernelRemark.text = "${houseProperty.kernelRemark?.length}/500"
        etKernelRemark.addAfterTextChangedListener {
            tvKernelRemark.text = "${it?.length}/500"
            houseProperty.kernelRemark = it.toString()
        }

        // Going back returns the edited draft with RESULT_OK so the earlier step can keep the
        // changes.
        btBackStep.setOnClickListener {
            val data = Intent()
            data.putExtra("HOUSE_PROPERTY", houseProperty)
            setResult(RESULT_OK, data)
            finish()
        }
        btNextStep.setOnClickListener {
            validateInput()
        }

        // Must marks are set from houseMust after the views are bound, and validateInput reads
        // those marks back to decide what to check.
        refreshMustMarks()

    }

    private fun refreshMustMarks() {
        // houseMust lists required field keys, and a null list marks nothing as required.
        // isInvisible keeps each star's space in the layout.
        category.setIsMust(houseProperty.houseMust?.contains("category") ?: false)
        source.setIsMust(houseProperty.houseMust?.contains("source") ?: false)
        paymentWayStar.isInvisible = !(houseProperty.houseMust?.contains("paymentWay") ?: false)
        visitWayStar.isInvisible = !(houseProperty.houseMust?.contains("visitWay") ?: false)
        remarkStar.isInvisible = !(houseProperty.houseMust?.contains("remark") ?: false)
    }

    private fun validateInput() {
        val checkList = arrayListOf<CheckItem>()
        // Only fields shown as required are checked, so a row without its must mark or star is
        // never validated.
        if (category.isVisible && category.mIsMust) checkList.add(CheckItem(houseProperty.category, "请选择推荐标签", category))
        if (source.isVisible && source.mIsMust) checkList.add(CheckItem(houseProperty.source, "请选择来源", source))
        if (paymentWayStar.isVisible) checkList.add(CheckItem(houseProperty.paymentWay, "请选择付款方式", llPaymentWay))
        if (visitWayStar.isVisible) checkList.add(CheckItem(houseProperty.visitWay, "请选择看房方式", llVisitWay))
        if (remarkStar.isVisible) checkList.add(CheckItem(houseProperty.remark, "请填写备注", rlRemark))
        checkList.forEach {
            // Null, an empty String or an empty list fails.
            // The first failure shows its tip, scrolls to its view and stops.
            if (it.value == null || (it.value is String && (it.value as String).isEmpty()) ||
                (it.value is Collection<*> && (it.value as Collection<*>).isEmpty())) {
                showToast(it.tips)
                scrollView.scrollTo(it.view.left, it.view.top)
                // Because forEach is inline, this return leaves validateInput itself, so submit
                // runs only when every item has passed.
                return
            }
        }
        submit()
    }

    fun submit() {
        // The loading dialog is dismissed in both result branches before a toast or navigation.
        loadingDialog.show()
        lifecycleScope.launch {
            val result =
                if (houseProperty.houseId != null)
                    repository.houseModifySave(houseProperty)
                else
                    repository.houseInputSave(houseProperty)
            if (result is BaseResult.Success) {
                loadingDialog.dismiss()
                result.data?.isModify = houseProperty.houseId != null
                val intent = Intent(this@HouseOperationConditionActivity, HouseOperationResultActivity::class.java)
                intent.putExtra("SUBMIT_SUCCESS", result.data)
                // REQUEST_NEXT is the request code matched in onActivityResult.
                startActivityForResult(intent, HouseOperationBasicActivity.REQUEST_NEXT)
            } else if (result is BaseResult.Error) {
                loadingDialog.dismiss()
                result.exception?.errMsg?.let { message ->
                    showToast(message)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return under REQUEST_NEXT replaces the draft with the one the result
        // screen sends back.
        if (requestCode == HouseOperationBasicActivity.REQUEST_NEXT && resultCode == RESULT_OK) {
            houseProperty = data?.extras?.getSerializable("HOUSE_PROPERTY") as HousePropertyVO
        }
    }

    /**
     * Keyboard hiding runs on the first touch of each gesture, and the event is still passed on,
     * so views receive their touches as usual.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            hideKeyboardIfTouchedOutside(currentFocus, ev, container)
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Pairs with addActivityToStack in initView, so the activity leaves the shared stack when it
     * is destroyed.
     */
    override fun onDestroy() {
        removeActivityFromStack(this)
        super.onDestroy()
    }

    companion object {
        const val REQUEST_CODE = 1001
    }
}
