/*
 * Shows the improvement entries for a house that the previous screen passed in, one section per
 * supporting-item type. initView takes the saved house from the intent, loads the profile
 * dictionary, builds a HouseImproveView for each value of the matching dictionary entry, and then
 * calls getFitment. getFitment loads the fitment records and unit price for that house and hands
 * each view only the records of its own type. onResume calls getFitment again, and the submit
 * button sets Global flags and pops two activities.
 */
package com.dalmevio.mse.activity.qj.house.operation

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.dialog.ActivityRouter
import app.dialog.NumberFormatUtil
import app.util.ToastUtils
import house.operation.api.HouseOperationRepository
import app.house.improve.HouseImproveView
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.dto.HouseFitmentVO
import com.dalmevio.mse.entity.dto.HouseIdDTO
import com.dalmevio.mse.entity.vo.house.HouseInputSaveVO
import com.dalmevio.mse.module.Global
import com.example.eallnetwork.client.base.BaseResult
import com.taizou.yfsaas.R
import kotlinx.coroutines.launch

class HouseOperationImproveActivity : BaseVMActivity() {

    /**
     * Set in initView before either coroutine starts. getFitment reads it, so the activity
     * finishes early when the extra is missing.
     */
    private lateinit var houseInputSaveVO: HouseInputSaveVO
    private val repository by lazy { HouseOperationRepository() }

    private var resumeCount = 0

    private val improveViewList by lazy { ArrayList<HouseImproveView>() }

    private var fitmentList: List<HouseFitmentVO>? = null
    private var supportingItems: ArrayList<String>? = null

    override fun initView(savedInstanceState: Bundle?) {
        // The cast is nullable, so a missing extra gives null instead of throwing, which leads to
        // the toast-and-finish branch.
        val houseResult = intent.getSerializableExtra("SUBMIT_SUCCESS") as HouseInputSaveVO?
        if (houseResult == null) {
            ToastUtils.show(this, "提交异常")
            finish()
            return
        }
        this.houseInputSaveVO = houseResult


        lifecycleScope.launch {
            val result = repository.profileDictionary()
            when (result) {
                is BaseResult.Success -> {
                    // The !! assumes that a Success result always carries data and throws
                    // otherwise.
                    result.data!!.forEach { profileVO ->
                        if (profileVO.name == "配套信息") {
                            // If several entries share this name, each adds another set of views
                            // to the container.
                            supportingItems = profileVO.value

                            // One improve view per supporting item
                            supportingItems?.let {
                                it.forEach { improveName ->
                                    val improveView = HouseImproveView(this@HouseOperationImproveActivity)
                                    improveView.setType(improveName)
                                    improveView.houseId = houseInputSaveVO.houseData.id

                                    findViewById<LinearLayout>(R.id.container).addView(improveView)

                                    improveViewList.add(improveView)
                                }
                            }

                        }


                    }
                }
                is BaseResult.Error -> {
                    result.exception?.errMsg?.let { ToastUtils.show(this@HouseOperationImproveActivity, it) }
                }
            }
            // Runs after both the success and error branches, so the price still loads when the
            // dictionary request fails.
            getFitment()
        }
    }

    private suspend fun getFitment() {
        val result = repository.getFitmentInfo(HouseIdDTO(houseId = houseInputSaveVO.houseData.id))
        when (result) {
            is BaseResult.Success -> {
                val data = result.data!!

                fitmentList = data.fitmentInfo
                findViewById<TextView>(R.id.tvPriceValue).text =
                    NumberFormatUtil.format(data.nakedUnitPrice, 2) + "元/㎡"

                // For example, records of types A, B, A in that order give the view of type A the
                // second A record first and then the first. A view whose type has no records gets
                // an empty list.
                improveViewList.forEach { improveView ->
                    improveView.adapter.setNewInstance(fitmentList?.filter { fitment ->
                        fitment.fitmentInfo.type == improveView.improveType
                    }?.reversed()?.toMutableList())
                }

            }
            is BaseResult.Error -> {
                result.exception?.errMsg?.let { message -> ToastUtils.show(this, message) }
            }
        }
    }

    override fun initData() {
        findViewById<View>(R.id.titleBar).findViewById<TextView>(R.id.tvTitleName).run {
            text = getString(R.string.house_operation_improve)
        }

        findViewById<View>(R.id.titleBar).findViewById<ViewGroup>(R.id.llTitleBack).setOnClickListener {
            onBackPressed()
        }

        // Writes the Global flags before popping, so the screens underneath can read them as they
        // come back.
        findViewById<Button>(R.id.btSubmit).setOnClickListener {

            Global.Back_Index = 2
            Global.Back_refresh = true
            Global.Back_Top = false
            ActivityRouter.getInstance().popActivities(2)

        }


    }

    override fun onSetup() {
    }

    override fun getLayoutId() = R.layout.activity_house_op_improve

    override fun onResume() {
        super.onResume()

        // The counter is incremented before the check, so the check always passes and getFitment
        // also runs on the first resume. At that moment improveViewList may still be empty, and
        // that pass then only updates the price.
        resumeCount++


        if (resumeCount > 0) {
            lifecycleScope.launch {
                getFitment()

            }

        }

    }
}
