/*
 * Provides a form for adding or editing one fitment item of a house: its area, its total price,
 * whether it has property rights, and, for the fitment named "车位", a parking space type chosen
 * from a server dictionary. initView reads the intent extras, and initData builds the screen from
 * them. When a fitment info was passed in, initData also prefills the form and adds a delete
 * action. The submit button checks the inputs and then updates the record when a document id
 * exists, or creates one otherwise. The chosen parking space type is kept in a field that both the
 * adapter callbacks and the submit handler use.
 */
package com.dalmevio.mse.activity.qj.house.operation

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.house.callback.CheckButtonAdapter
import house.operation.api.HouseOperationRepository
import app.chart.widget.showDeleteDialog
import app.dialog.NumberFormatUtil
import app.util.getColorCompat
import app.util.showToast
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.base.CheckBase
import com.dalmevio.mse.entity.dto.HouseDocumentIdDTO
import com.dalmevio.mse.entity.dto.HouseFitmentDTO
import com.dalmevio.mse.entity.dto.HouseFitmentInfoDTO
import com.dalmevio.mse.entity.model.house_store.AllProfileVO
import com.dalmevio.mse.view.qj.HouseInputView
import com.example.eallnetwork.client.base.BaseResult
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.taizou.yfsaas.R
import kotlinx.coroutines.launch
import app.util.visible
import app.util.gone

class HouseOperationImproveAddActivity : BaseVMActivity() {

    /**
     * Set only when the "FITMENT_NAME" extra exists. It supplies the title and the field labels,
     * and it decides whether the parking space section is loaded.
     */
    private lateinit var fitmentName: String
    private var fitmentInfo: HouseFitmentInfoDTO? = null
    private var documentId: String? = null
    private var houseId: String? = null
    /**
     * The repository is created on first access through service, so the screen makes none unless a
     * request is sent.
     */
    private val serviceDelegate = lazy { HouseOperationRepository() }
    private val service by serviceDelegate
    /**
     * Written by the type adapter's selection callbacks and sent unchanged on submit, so it stays
     * null for fitments other than "车位" or when no type is picked.
     */
    private var selectedPlaceType: String? = null
    /**
     * Filled from the dictionary entry named "车位类型". If several entries carry that name, the last
     * one wins.
     */
    private var parkSpaceTypes: ArrayList<String>? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_house_op_improve_add
    }

    override fun initView(savedInstanceState: Bundle?) {

        // Without a name the screen cannot label anything, so it shows a toast, finishes and
        // returns before reading the other extras.
        val stringExtra = intent.getStringExtra("FITMENT_NAME")
        if (stringExtra == null) {
            showToast("程序异常")
            finish()
            return
        }
        fitmentName = stringExtra
        // This is null when adding a new fitment, and its presence switches initData into edit
        // mode.
        fitmentInfo = intent.getSerializableExtra("FITMENT_INFO") as HouseFitmentInfoDTO?
        documentId = intent.getSerializableExtra("DOCUMENT_ID") as String?
        houseId = intent.getStringExtra("HOUSE_ID")

    }

    override fun onSetup() {
    }

    override fun initData() {
        // Stops setup when initView finished early for a missing name, because reading the
        // uninitialized lateinit property would throw.
        if (!::fitmentName.isInitialized) return
        findViewById<View>(R.id.titleBar).run {
            findViewById<TextView>(R.id.tvTitleName).apply {
                text = fitmentName
            }
            findViewById<ViewGroup>(R.id.llTitleBack).setOnClickListener {
                onBackPressed()
            }
            findViewById<ImageView>(R.id.ivTitleBack).setImageResource(R.drawable.ic_close_grey)
        }
        findViewById<HouseInputView>(R.id.area).apply {
            setTitle("${fitmentName}面积")
        }
        findViewById<HouseInputView>(R.id.price).apply {
            setTitle("${fitmentName}总价")

        }.applyLengthFilter()

        findViewById<TextView>(R.id.type).apply {
            text = "${fitmentName}产权"
        }

        // Only this fitment loads the type dictionary. Every other fitment hides the section in
        // the else branch.
        if (fitmentName == "车位") {
            lifecycleScope.launch {
                when (val result = service.profileDictionary()) {
                    is BaseResult.Success -> {
                        val data = result.data as ArrayList<AllProfileVO>?

                        data!!.forEach {
                            if (it.name == "车位类型") {
                                parkSpaceTypes = it.value
                            }
                        }

                        // The type section is made visible only after the dictionary call
                        // succeeds.
                        findViewById<LinearLayout>(R.id.llPlace).visible()

                        val flexboxLayoutManager = FlexboxLayoutManager(this@HouseOperationImproveAddActivity)
                        // SPACE_BETWEEN spreads the type buttons across each wrapped row.
                        flexboxLayoutManager.justifyContent = JustifyContent.SPACE_BETWEEN
                        findViewById<RecyclerView>(R.id.rvPlaceType).layoutManager = flexboxLayoutManager
                        val adapter = CheckButtonAdapter()
                        findViewById<RecyclerView>(R.id.rvPlaceType).adapter = adapter
                        // The adapter marks the tapped position and passes that item's value back,
                        // which becomes the type sent on submit.
                        adapter.setOnItemClickListener { _, _, position ->
                            adapter.selectItem(position) {
                                selectedPlaceType = it
                            }
                        }
                        // Every option starts unchecked, so a new record has no type until the
                        // user taps one.
                        val list = ArrayList<CheckBase<String>>()

                        parkSpaceTypes?.forEach {
                            list.add(CheckBase(false, it))
                        }

                        adapter.setNewInstance(list)

                        // Preselect the stored parking space type when editing
                        fitmentInfo?.let {
                            // The list was built from parkSpaceTypes in the same order, so an
                            // index in parkSpaceTypes is also the adapter position. For example,
                            // if the stored type equals the third dictionary value, position 2 is
                            // selected and selectedPlaceType takes that value.
                            if (it.parkSpaceType != null && findViewById<RecyclerView>(R.id.rvPlaceType).adapter != null) {
                                parkSpaceTypes?.forEachIndexed { index, type ->
                                    if (it.parkSpaceType == type) {
                                        (findViewById<RecyclerView>(R.id.rvPlaceType).adapter as CheckButtonAdapter).selectItem(index) {
                                            selectedPlaceType = it
                                        }
                                    }
                                }

                            }
                        }
                    }
                    is BaseResult.Error -> {
                        // A toast appears only when both the exception and its message are
                        // present. Otherwise the failure passes silently and the type list stays
                        // empty.
                        result.exception?.let { e ->
                            e.errMsg?.let {

                                showToast(it)

                            }
                        }
                    }


                }

            }

        } else {
            findViewById<LinearLayout>(R.id.llPlace).gone()
        }

        fitmentInfo?.let {

            // Area and price are prefilled only when both are present, each formatted to 2 decimal
            // places. If either is missing, both fields stay blank.
            if (it.area != null && it.price != null) {
                findViewById<HouseInputView>(R.id.area).setContent(NumberFormatUtil.format(it.area!!.toFloat(), 2))
                findViewById<HouseInputView>(R.id.price).setContent(NumberFormatUtil.format(it.price!!.toFloat(), 2))
            }


            // A null or false flag checks the "no property" button, so in edit mode one of the two
            // buttons is always checked.
            if (it.ifProperty == true) {
                findViewById<RadioButton>(R.id.isProperty).isChecked = true
            } else {
                findViewById<RadioButton>(R.id.noProperty).isChecked = true
            }

            // The delete action exists only in edit mode, because it is set up inside the
            // fitmentInfo block.
            findViewById<View>(R.id.titleBar).findViewById<TextView>(R.id.tvTitleMenu).apply {
                text = "删除"
                visible()
                setTextColor(this@HouseOperationImproveAddActivity.getColorCompat(R.color.blueGreen))
                setOnClickListener {

                    showDeleteDialog(this@HouseOperationImproveAddActivity, "取消", "确认删除", "确认删除该${fitmentName}吗", leftClickListener = {}, rightClickListener = {
                            lifecycleScope.launch {
                                // The delete request names the record by the house id and document
                                // id taken from the intent.
                                when (val result = service.fitmentDel(HouseDocumentIdDTO(houseId, documentId))) {
                                    is BaseResult.Success -> {
                                        // The screen closes as soon as the delete succeeds. On
                                        // failure it stays open and shows the server message if
                                        // there is one.
                                        onBackPressed()
                                        showToast("删除成功")
                                    }
                                    is BaseResult.Error -> {
                                        result.exception?.let { e ->
                                            e.errMsg?.let {
                                                showToast(it)
                                            }
                                        }
                                    }


                                }

                            }

                        })

                }


            }

        }

        // Only the price is required here. An empty area is sent as whatever getContent returns.
        findViewById<Button>(R.id.btSubmit).setOnClickListener {

            if (findViewById<HouseInputView>(R.id.price).getContent().isEmpty()) {
                showToast("请填写${findViewById<HouseInputView>(R.id.price).getTitle()}")
                return@setOnClickListener
            }

            // In create mode neither button starts checked, so the user must make an explicit
            // property choice before saving.
            if (!findViewById<RadioButton>(R.id.isProperty).isChecked
                && !findViewById<RadioButton>(R.id.noProperty).isChecked) {
                // The label set in initData is reused here, so the prompt names the current
                // fitment.
                showToast("请填写${findViewById<TextView>(R.id.type).text}")
                return@setOnClickListener
            }

            lifecycleScope.launch {


                // An existing document is updated, otherwise a new one is saved
                // Both branches build the same DTO. Only the endpoint and the success toast
                // differ, and in the create branch documentId is null.
                documentId?.let {
                    // The form values are read at the moment of submit, not when the screen was
                    // set up.
                    val houseFitmentInfoDTO = HouseFitmentInfoDTO(
                        fitmentName,
                        findViewById<HouseInputView>(R.id.area).getContent(),
                        findViewById<RadioButton>(R.id.isProperty).isChecked,
                        findViewById<HouseInputView>(R.id.price).getContent(),
                        selectedPlaceType
                    )

                    val dto = HouseFitmentDTO(houseId, documentId, houseFitmentInfoDTO)

                    // An update goes to putFitmentPrefect. On success the screen closes and shows
                    // an update toast.
                    when (val result = service.putFitmentPrefect(dto)) {
                        is BaseResult.Success -> {
                            onBackPressed()
                            showToast("修改成功")
                        }
                        is BaseResult.Error -> {
                            result.exception?.let { e ->
                                e.errMsg?.let {
                                    showToast(it)
                                }
                            }
                        }


                    }

                } ?: run {

                    val houseFitmentInfoDTO = HouseFitmentInfoDTO(
                        fitmentName,
                        findViewById<HouseInputView>(R.id.area).getContent(),
                        findViewById<RadioButton>(R.id.isProperty).isChecked,
                        findViewById<HouseInputView>(R.id.price).getContent(),
                        selectedPlaceType
                    )

                    val dto = HouseFitmentDTO(houseId, documentId, houseFitmentInfoDTO)

                    // A new record goes to fitmentPrefect with a null document id. Errors keep the
                    // screen open so the user can retry.
                    when (val result = service.fitmentPrefect(dto)) {
                        is BaseResult.Success -> {
                            onBackPressed()
                            showToast("保存成功")
                        }
                        is BaseResult.Error -> {
                            result.exception?.let { e ->
                                e.errMsg?.let {
                                    showToast(it)
                                }
                            }
                        }


                    }

                }


            }

        }

    }

    /**
     * Every finish, including the early one in initView, plays the close animation and uses no
     * enter animation for the screen underneath.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.activity_close)
    }


}
