/*
 * A fragment that fetches trend data for the time window in selectedTime and draws it as a single
 * line chart. loadTrendData writes selectedTime and timeType into the request, calls
 * InsightRepository.houseViewing on lifecycleScope, and parses the result into TrendPreferenceVO.
 * It then fills a ChartVO with points and x labels and hands it to LineChartHelper. initData
 * triggers the first load, and setSelectedTime clears the chart and reloads with a new window.
 */
package app.trend.chart

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.ChartVO
import com.dalmevio.mse.entity.dto.preference.TrendPreferenceDTO
import com.dalmevio.mse.entity.vo.preference.TrendPreferenceVO
import com.example.eallnetwork.client.base.BaseResult
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.taizou.yfsaas.R
import app.base.BaseFragment2
import app.customer.insight.InsightRepository
import app.decoration.dialog.LoadingDialog
import app.detail.LineChartHelper
import app.detail.PointMarkerView
import app.file.JsonUtils
import app.util.ToastUtils
import app.util.getColorCompat
import kotlinx.android.synthetic.main.item_trend_chart.*
import kotlinx.coroutines.launch
import java.io.Serializable

class TrendChartFragment(timeType: String = "", request: TrendPreferenceDTO? = null) : BaseFragment2(),
    Serializable {
    init {
        // Kept in the arguments, which a re-created fragment gets back in place of these defaults.
        arguments = Bundle().apply {
            putString("timeType", timeType)
            putSerializable("request", request)
        }
    }

    /**
     * Both getters reread the arguments Bundle on every access; a missing timeType or request
     * throws instead of yielding null.
     */
    private val timeType: String get() = requireArguments().getString("timeType")!!
    private val request: TrendPreferenceDTO get() = requireArguments().getSerializable("request") as TrendPreferenceDTO
    private val loadingDialog: LoadingDialog by lazy {
        (activity as BaseActivity).getLoadingDialog()
    }
    private val repository: InsightRepository by lazy { InsightRepository() }
    /**
     * Time window sent with each request until setSelectedTime replaces it.
     */
    private var selectedTime = "近3月"
    /**
     * One list reused across loads and handed to ChartVO by reference, so the selection listener
     * reads whatever it holds now.
     */
    private val xValues = ArrayList<String>()

    private fun loadTrendData() {
        loadingDialog.show()
        lifecycleScope.launch {
            // This mutates the DTO stored in the arguments, so the latest time and timeType stay
            // on it between loads.
            request.time = selectedTime
            request.timeType=timeType
            when (val result = repository.houseViewing(request)) {
                is BaseResult.Success -> {
                    loadingDialog.dismiss()
                    result.data?.let {
                        val vo =
                            JsonUtils.fromJson(it.toString(), TrendPreferenceVO::class.java)
                        val chartVO = ChartVO()
                        val entries = java.util.ArrayList<Entry>()

                        // The y range comes from the first viewNum element only, falling back to 0
                        // when the list or element is absent.
                        chartVO.yMin = vo?.viewNum?.getOrNull(0)?.viewNumMin ?: 0
                        chartVO.yMax = vo?.viewNum?.getOrNull(0)?.viewNumMax ?: 0

                        // For a timeType other than "按日期" or "按时段", entries stay empty and xValues
                        // is not cleared here.
                        when (timeType) {
                            "按日期" -> {
                                xValues.clear()
                                vo?.point?.let {
                                    for ((index, item) in it.withIndex()) {
                                        val value: Float = item.viewNum.toFloat()
                                        // The x value is the point's position, not a time, so
                                        // index 2 later looks up xValues[2] as its label.
                                        entries.add(Entry(index.toFloat(), value))
                                        xValues.add(item.createDate)
                                    }
                                }
                                // "按日期" shows 5 x labels, while "按时段" below shows 12.
                                chartVO.xLabelCount = 5
                            }
                            "按时段" -> {
                                xValues.clear()
                                vo?.point?.let {
                                    for ((index, item) in it.withIndex()) {
                                        val value: Float = item.viewNum.toFloat()
                                        entries.add(Entry(index.toFloat(), value))
                                        xValues.add(item.createHour)
                                    }
                                }
                                chartVO.xLabelCount = 12
                            }
                        }
                        chartVO.entries = arrayListOf(entries)
                        chartVO.xValues = xValues
                        chartVO.lineColors = arrayListOf(activity!!.getColorCompat(R.color.blueGreen))

                        lineChart.setOnChartValueSelectedListener(object :
                            OnChartValueSelectedListener {
                            override fun onValueSelected(e: com.github.mikephil.charting.data.Entry, h: Highlight) {
                                // Strips everything from the first dot, e.g. "08:00.0" becomes
                                // "08:00"; a label without a dot is kept whole.
                                tv_time.text = chartVO.xValues[e.x.toInt()].substringBefore(".")
                                // Rounds the y value to a whole number, e.g. 12.6 is shown as
                                // "13".
                                tv_count.text = String.format("%.0f", e.y)
                                ll_text.visibility = View.VISIBLE
                                if (timeType == "按日期") {
                                    tv_marker.text = "时间："
                                } else if (timeType == "按时段") {
                                    tv_marker.text = "时段："
                                }
                            }

                            override fun onNothingSelected() {
                                // Clears any remaining highlight and hides the readout row until
                                // another point is picked.
                                lineChart.highlightValues(null)
                                ll_text.visibility = View.INVISIBLE
                            }
                        })
                        // Runs after the listener is attached, so the chart is drawn with
                        // selection handling already in place.
                        LineChartHelper(activity!!, lineChart, chartVO).initChart()
                    }
                }
                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                    // A toast appears only when the error carries a message and the fragment is
                    // still attached to an activity.
                    result.exception?.errMsg?.let { activity?.let { it1 -> ToastUtils.show(it1, it) } }
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.item_trend_chart
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initData(savedInstanceState: Bundle?) {
        // The marker and empty-data text are set before the first load, so they apply to the first
        // chart drawn.
        lineChart.setMarker(PointMarkerView(activity, R.layout.item_marker_point))
        lineChart.setNoDataText("暂无数据")
        loadTrendData()
    }

    /**
     * Left empty; the first load runs from initData instead.
     */
    override fun onLazyInit() {

    }

    fun setSelectedTime(trendRbTime: String) {
        this.selectedTime = trendRbTime
        // Needs the fragment's view to exist, because lineChart is looked up from the inflated
        // layout.
        lineChart.clear()
        lineChart.invalidate()
        loadTrendData()
    }
}
