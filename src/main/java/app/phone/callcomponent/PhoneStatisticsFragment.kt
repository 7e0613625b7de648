/*
 * Shows call statistics for the current account and lets the user pick a virtual number and read
 * the charge notes. initData starts loadData before initListeners, and both read views through
 * requireView, so they only work once the fragment view exists. loadData fetches the figures in
 * lifecycleScope and fills the pie chart, the counters and the default virtual number. It also
 * hands the number list to the shared CallPhoneComponent, whose selection sheet triggers another
 * loadData once it finishes. Swipe-to-refresh reuses the same loadData path.
 */
package app.phone.callcomponent

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.activity.qj.phone.percentview.PercentView
import com.dalmevio.mse.entity.base.BaseRequest
import com.dalmevio.mse.entity.model.phone.CircularPercent
import com.dalmevio.mse.entity.model.phone.VirtualNumberVO
import com.example.eallnetwork.client.base.BaseResult
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.taizou.yfsaas.R

import com.taizou.yfsaas.R.id as ViewIds

import app.base.BaseFragment2
import app.phone.api.PhoneRepository
import app.util.getColorCompat
import app.dialog.formatSecondsToHms

import kotlinx.coroutines.launch

import java.math.BigDecimal
import java.math.RoundingMode

class PhoneStatisticsFragment(
    override val mActivity: BaseActivity?
) : BaseFragment2() {

    /**
     * Created on first use so the repository exists only once data is requested.
     */
    private val model by lazy {
        PhoneRepository()
    }
    private var selectedNumber: VirtualNumberVO? = null
    /**
     * Lazy, and it needs mActivity to be non-null when first touched.
     */
    private val callPhoneComponent by lazy { CallPhoneComponent(mActivity!!) }

    override fun getLayoutId() = R.layout.fragment_phone_statistics

    override fun initData(savedInstanceState: Bundle?) {
        loadData()
        initListeners()
    }

    /**
     * 展示收费说明Dialog
     */
    private fun showCostDirections() {
        val bottomSheetDialog = BottomSheetDialog(mActivity!!)
        val view = LayoutInflater.from(mActivity!!).inflate(R.layout.dialog_bottom_cost_directions, null)
        bottomSheetDialog.setContentView(view)

        // Making the sheet container transparent lets the inflated layout's own background and
        // corners show.
        if (bottomSheetDialog.window != null) {
            bottomSheetDialog.window!!.findViewById<View>(R.id.design_bottom_sheet)
                .setBackgroundResource(android.R.color.transparent)
        }

        view.findViewById<ImageButton>(ViewIds.ibtClose).setOnClickListener { bottomSheetDialog.dismiss() }

        bottomSheetDialog.show()
    }

    /**
     * 保留1位小数
     */
    private fun Double.roundToOneDecimal(): Double = BigDecimal(this).setScale(1, RoundingMode.HALF_UP).toDouble()

    private fun loadData() {
        // The spinner is started here for both the first load and repeat loads; each result branch
        // stops it.
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.srlList).isRefreshing = true
        lifecycleScope.launch {
            val result = model.getStatisticsData(BaseRequest(mActivity!!))
            when (result) {
                is BaseResult.Success -> {
                    // The request may finish after the view is destroyed, so results are dropped
                    // rather than calling requireView on a missing view.
                    if (getView() == null) return@launch
                    requireView().findViewById<SwipeRefreshLayout>(ViewIds.srlList).isRefreshing = false
                    val phoneStatisticsVO = result.data
                    val circularDataList = arrayListOf<CircularPercent>()
                    // A zero call count gets one full orange slice, which avoids dividing by zero.
                    if (phoneStatisticsVO?.mun == 0) {
                        circularDataList.add(CircularPercent(Color.parseColor("#FFA337"), 1.0))
                    } else {
                        val callCount = phoneStatisticsVO?.mun!!.times(1.0)
                        // The valid share is rounded to one decimal before use. For example, 7
                        // valid out of 9 gives 0.777…, which becomes 0.8, and the orange slice
                        // gets the rest, about 0.2.
                        val tempValidDouble = (phoneStatisticsVO.validNum / callCount).roundToOneDecimal()
                        circularDataList.add(CircularPercent(mActivity!!.getColorCompat(R.color.blueGreen), tempValidDouble))
                        circularDataList.add(CircularPercent(Color.parseColor("#FFA337"), 1 - tempValidDouble))
                    }
                    requireView().findViewById<PercentView>(ViewIds.pvCallNumber).setData(circularDataList)
                    requireView().findViewById<TextView>(ViewIds.tvCallNumber).text = phoneStatisticsVO?.mun.toString()
                    requireView().findViewById<TextView>( ViewIds.tvValidCount).text = phoneStatisticsVO?.validNum.toString()
                    requireView().findViewById<TextView>(ViewIds.tvInValidCount).text = phoneStatisticsVO?.invalidNum.toString()
                    requireView().findViewById<TextView>(ViewIds.tvNumberTime).text = formatSecondsToHms(phoneStatisticsVO.totalDuration)
                    phoneStatisticsVO?.virtualNumber?.forEach {
                        // Only entries flagged default change the label and the selection. If
                        // several are flagged, the last one wins.
                        if (it.ifDefault) {
                            val hiddenTel = it.hiddenTel
                            // A number not starting with "0" is shown as is.
                            if (hiddenTel != null && !hiddenTel.startsWith("0")) {
                                requireView().findViewById<TextView>(ViewIds.tvVirtualNumber).text = hiddenTel
                            } else if (hiddenTel != null && hiddenTel.contains("(")) {
                                val split = hiddenTel.split("(")
                                requireView().findViewById<TextView>(ViewIds.tvVirtualNumber).text = split[1].replace(")", "")
                            } else {
                                requireView().findViewById<TextView>(ViewIds.tvVirtualNumber).text = hiddenTel
                            }
                            it.isSelected = true
                            callPhoneComponent.getVirtualNumberState().selectedNumber = it
                            selectedNumber = it
                        }
                    }
                    // The full list goes to the component after the loop, so the default entries
                    // already carry isSelected = true when the sheet shows them.
                    callPhoneComponent.getVirtualNumberState().setList(phoneStatisticsVO?.virtualNumber)
                }

                is BaseResult.Error -> {
                   // Errors only stop the spinner; the fields keep their earlier values.
                   getView()?.findViewById<SwipeRefreshLayout>(ViewIds.srlList)?.isRefreshing = false
                }
            }
        }
    }

    private fun initListeners() {
        requireView().findViewById<LinearLayout>(ViewIds.llTitleBack).setOnClickListener { mActivity!!.finish() }

        // When the virtual-number sheet finishes, the statistics are reloaded so the shown number
        // matches the new choice.
        requireView().findViewById<TextView>(ViewIds.tvVirtualNumber).setOnClickListener { callPhoneComponent.showVirtualNumberSheet { loadData() } }

        requireView().findViewById<ImageView>(ViewIds.ivCostBg).setOnClickListener { showCostDirections() }

        requireView().findViewById<SwipeRefreshLayout>(ViewIds.srlList).apply {
            // This needs the fragment to be attached to an activity when the listeners are set.
            setColorSchemeColors(activity?.let { it.getColorCompat(R.color.blueGreen) }!!)
            setOnRefreshListener { loadData() }
        }
    }

    override fun onLazyInit() {

    }

}
