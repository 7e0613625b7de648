/*
 * Loads plan-completion figures for the period in mTabType and draws them as a two-line chart of
 * task counts against completed counts. A coroutine fetches the data behind a loading dialog,
 * buildChartVO turns it into a ChartVO, a selection listener is attached, and LineChartHelper
 * renders the chart. Tapping a point fills the marker texts and puts an icon on that point.
 * refreshChart clears the chart and runs the same load again.
 */
package app.customer.plan.complete

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.ChartVO
import com.dalmevio.mse.entity.dto.customer.WechatDataDTO
import com.dalmevio.mse.entity.vo.customer_plan.CompleteDataVO
import com.example.eallnetwork.client.base.BaseResult
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.taizou.yfsaas.R
import app.base.BaseFragment2
import app.customer.insight.InsightRepository
import app.detail.LineChartHelper
import app.util.ToastUtils
import app.util.getColorCompat
import kotlinx.android.synthetic.main.item_customer_result_complate.*
import kotlinx.coroutines.launch

class CustomerCompleteFragment(private val mTabType: String) : BaseFragment2() {

    override fun getLayoutId() = R.layout.item_customer_result_complate

    override fun onLazyInit() {}

    /**
     * Shared by every load and cleared at the start of each build, so labels from an earlier load
     * do not pile up.
     */
    private val xLabels = ArrayList<String>()

    /**
     * The empty-chart text is set before the first load, so it shows until data arrives or when
     * the response holds no data.
     */
    override fun initData(bundle: Bundle?) {
        lineChart.setNoDataText("暂无数据")
        loadCompleteData()
    }

    private val dialogProvider by lazy { (mActivity as BaseActivity).loadingDialog }
    private val modelProvider by lazy { InsightRepository() }


    private fun loadCompleteData() {
        dialogProvider.show()
        val dto = WechatDataDTO(mActivity as BaseActivity).apply {
            time = mTabType
        }
        lifecycleScope.launch {
            val resultCP = modelProvider.completePlan(dto)
            if (resultCP is BaseResult.Success) {
                dialogProvider.dismiss()
                // The dialog is dismissed before this check so it never stays open. After the
                // suspension the view may be gone, and touching the synthetic views would then
                // fail.
                if (view == null) return@launch
                val vo = resultCP.data
                // A null payload leaves the chart untouched.
                vo?.let {
                    // 图表
                    var chartVO : ChartVO = buildChartVO(it);
                    lineChart.setOnChartValueSelectedListener(object : OnChartValueSelectedListener{
                        override fun onValueSelected(e: Entry, h: Highlight) {
                            // e.x is the entry's position, because buildChartVO uses indexes
                            // 0..n-1 as x. entries[0] is the task series and entries[1] is the
                            // completed series. "%.0f" prints a value such as 12.0 as "12".
                            tvTaskCount.text = String.format("%.0f",(chartVO.entries[0])[e.x.toInt()].y)
                            tvComplateCount.text = String.format("%.0f", (chartVO.entries[1])[e.x.toInt()].y)
                            // Keeps the label text before its first dot, or the whole label if it
                            // has no dot.
                            tvTime.text = chartVO.xValues[e.x.toInt()].substringBefore(".")
                            llMarker.visibility = View.VISIBLE

                            // The dataset index matches the iconDrawable order, so each line gets
                            // its own colored dot. Only the selected position keeps an icon, and
                            // the icons on all other entries are cleared.
                            lineChart.data.dataSets.forEachIndexed { index,iLineDataSet->
                                iLineDataSet.isHighlightEnabled = true;
                                chartVO.xValues.forEachIndexed { i, _ ->
                                    if(i == e.x.toInt()){
                                        iLineDataSet.getEntryForIndex(i).icon = chartVO.iconDrawable[index]
                                    }else{
                                        iLineDataSet.getEntryForIndex(i).icon = null
                                    }
                                }


                            }
                        }

                        // Highlighting is switched off here and switched back on in
                        // onValueSelected.
                        override fun onNothingSelected() {
                            lineChart.highlightValue(null)
                            llMarker.visibility = View.INVISIBLE
                            lineChart.data.dataSets.forEach {
                                it.isHighlightEnabled = false
                            }
                        }


                    })
                    // The listener is attached before the helper builds the chart.
                    LineChartHelper(mActivity!!, lineChart, chartVO).initChart()
                }

            } else if (resultCP is BaseResult.Error) {
                dialogProvider.dismiss()
                // An error that carries no message closes the dialog without any toast.
                resultCP.exception?.errMsg?.let { errMsg ->
                    mActivity?.let { ToastUtils.show(it, errMsg) }
                }
            }

        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun buildChartVO(completeDataVO: CompleteDataVO): ChartVO {
        val chartVO = ChartVO()
        val yValues1 = ArrayList<Entry>()
        val yValues2 = ArrayList<Entry>()
        chartVO.yMin = 0
        chartVO.yMax = completeDataVO.completeTotal
        xLabels.clear()
        completeDataVO.completeData.forEachIndexed { index, completeData ->
            yValues1.add(Entry(index.toFloat(),completeData.taskNum.toFloat()))
            yValues2.add(Entry(index.toFloat(),completeData.completeNum.toFloat()))
            xLabels.add(completeData.createDate)
        }
        chartVO.xLabelCount = 5
        chartVO.entries = mutableListOf(yValues1,yValues2)
        chartVO.xValues = xLabels

        // Index 0 of the colors, fills and icons goes with the task series and index 1 goes with
        // the completed series. This order must match entries.
        mActivity!!.apply {
            chartVO.lineColors = arrayListOf(
                getColorCompat(R.color.blueGreen),
                getColorCompat(R.color.color_ff8024)
            )

            chartVO.fillDrawable = arrayListOf(
                getDrawable(R.drawable.bg_gradient_2b1fb_001fb),
                getDrawable(R.drawable.bg_gradient_f8024_fd6)
            )

            chartVO.iconDrawable = arrayListOf(
                getDrawable(R.drawable.bg_circle_bluegreen),
                getDrawable(R.drawable.bg_circle_ff8024)
            )
        }
        return chartVO
    }

    fun refreshChart() {
        // The old chart is cleared and redrawn empty while the reload runs, and a successful
        // reload attaches a new listener.
        lineChart.clear()
        lineChart.invalidate()
        loadCompleteData()
    }
}
