/*
 * Configures an MPAndroidChart LineChart from a ChartVO and fills it with one line per entry list.
 * initChart applies touch, offset and axis styling, sets the left axis from 0 up to yMax rounded
 * up to a multiple of 10, then calls loadChartData and redraws. loadChartData builds data sets
 * only when the chart has none. Otherwise it goes to refreshChartData, which swaps new entries
 * into the existing sets by index and keeps their styling. ChartVO's entries, lineColors and
 * fillDrawable are matched up by that same index.
 */
package app.detail

import android.content.Context
import app.util.getColorCompat
import com.dalmevio.mse.entity.ChartVO
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.LineDataSet
import com.taizou.yfsaas.R
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet

class LineChartHelper(private var context: Context, private var lineChart: LineChart, private var chartVO: ChartVO) {
	// 初始化图表数据
	private fun loadChartData() {
		// 数据只加载一次
		if (null != lineChart.getData() && (lineChart.getData() as LineData).getDataSetCount() > 0) {
			refreshChartData()
		} else {
			// 放所有的折线对象
			val dataList: MutableList<ILineDataSet> = ArrayList()
			// 依次创建线并添加到list中
			var i = 0
			for (j in chartVO.entries) {
				val set = LineDataSet(j, "")
				// Colors and fills are optional per line: a line past the end of lineColors keeps
				// the library's default color, and one past the end of fillDrawable is left
				// unfilled.
				if (i < chartVO.lineColors.size) {
					set.setColor(chartVO.lineColors[i])
				}
				set.setCircleColor(context.getColorCompat(R.color.blueGreen))
				set.setLineWidth(2f)                             // 设置曲线的粗细
				set.setDrawCircles(false)                        // 点不显示
				set.setDrawValues(false)                          // 数字不显示
				set.setDrawHorizontalHighlightIndicator(false)                      // 用线绘制高亮显示
				if (i < chartVO.fillDrawable.size) {
					set.setFillDrawable(chartVO.fillDrawable[i])        // 设置渐变
					set.setDrawFilled(true)                         // 设置渐变可见
				}
				dataList.add(set)
				i += 1
			}
			// 保存到图表中
			lineChart.setData(LineData(dataList))
		}
	}

	/**
	 * Rounds num up to the next multiple: 23 and 10 give 30, and 40 stays 40. For -23 the
	 * remainder is -3, so the result is -20. multiple must be non-zero.
	 */
	fun roundUpToMultiple(num: Int, multiple: Int): Float {
		val remainder = num % multiple
		return if (remainder <= 0) { // 余数不为正时不进位
			(num - remainder).toFloat()
		} else {
			((num - remainder + multiple).toFloat()) // 否则向上取整
		}
	}

	//初始化图表
	fun initChart() {
		//第一：图表的基本样式配置
		/***图表设置***/
		lineChart.getOnChartGestureListener()
		// 后台绘制
		lineChart.setDrawGridBackground(false)
		// 设置描述
		val description = lineChart.getDescription()
		description.setEnabled(false)
		lineChart.setTouchEnabled(true) // 设置是否可以触摸
		lineChart.setDragEnabled(true)// 是否可以拖拽
		lineChart.setScaleEnabled(false)// 是否可以缩放
		lineChart.setPinchZoom(true) // 设置X轴Y轴同时缩放。默认是分开缩放
		lineChart.setNoDataText("暂无数据") // 无数据时显示的文字
		// 图表边距
		lineChart.setExtraBottomOffset(20f);
		lineChart.setExtraRightOffset(30f);
		lineChart.setExtraLeftOffset(10f);
		/***XY轴的设置***/
		val xAxis = lineChart.getXAxis()
		val leftAxis = lineChart.getAxisLeft()
		xAxis.setGranularity(1f) //每格步长
		xAxis.setLabelCount(chartVO.xLabelCount)
		xAxis.setAxisMinimum(0f)
		xAxis.setAxisLineWidth(1f)
		xAxis.setTextSize(10f)
		xAxis.setTextColor(context.getColorCompat(R.color.gray))
		xAxis.setAxisLineColor(context.getColorCompat(R.color.gray))
		// 绘制X轴网格线
		xAxis.setDrawGridLines(false)
		//X轴设置显示位置在底部
		xAxis.setAvoidFirstLastClipping(true)
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
		//设置竖线显示
		xAxis.setDrawAxisLine(false)
		//设置标签
		xAxis.setValueFormatter(XAxisFormatter(chartVO.xValues))
		/***Y轴设置***/
		//右侧Y轴设置是否显示
		val rightAxis = lineChart.getAxisRight()
		rightAxis.setEnabled(false)
		leftAxis.setSpaceTop(10f)
		leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART) // y轴标示内容的位置
		leftAxis.setTypeface(null)
		leftAxis.setTextSize(10f)
		leftAxis.setTextColor(context.getColorCompat(R.color.gray))
		// 设置Y轴竖线
		leftAxis.setDrawAxisLine(true)
		// 绘制网格线
		leftAxis.setDrawGridLinesBehindData(false)
		// 虚线
		leftAxis.enableGridDashedLine(2f, 2f, 0f)
		// Y轴设置从0开始
		leftAxis.setAxisMaximum(roundUpToMultiple(chartVO.yMax, 10))
		leftAxis.setAxisMinimum(0f)
		leftAxis.setLabelCount(5)
		leftAxis.setDrawZeroLine(false)
		/***折线图例 标签 设置***/
		val legend = lineChart.getLegend()
		legend.setEnabled(false)
		loadChartData()
		lineChart.invalidate() // 刷新
	}

	// 更新折线图
	fun refreshChartData() {
		var i = 0
		for (dataVO in chartVO.entries) {
			// Each entry list needs an existing data set at its index, so the chart must already
			// hold at least as many lines as chartVO.entries.
			val set = (lineChart.getData() as LineData).getDataSetByIndex(i) as LineDataSet
			set.setEntries(dataVO)
			i += 1
		}
		(lineChart.getData() as LineData).notifyDataChanged()
		lineChart.notifyDataSetChanged() // 通知数据已经改变
	}
}
