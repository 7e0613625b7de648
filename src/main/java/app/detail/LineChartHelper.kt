package app.detail

import android.content.Context
import app.util.getColorCompat
import com.dalmevio.mse.entity.ChartVO
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.LineDataSet
import com.taizou.yfsaas.R
import i.o.a.a.e.j_2
import i.o.a.a.e.k_2
import i.o.a.a.f.n_2
import i.o.a.a.j.b.f_2

class LineChartHelper(private var context: Context, private var lineChart: LineChart, private var chartVO: ChartVO) {
	// 初始化图表数据
	private fun loadChartData() {
		// 数据只加载一次
		if (null != lineChart.getData() && (lineChart.getData() as n_2).m() > 0) {
			// With data already present, the existing data object is reused rather than rebuilt.
			refreshChartData()
		} else {
			// 放所有的折线对象
			val dataList: MutableList<f_2> = ArrayList()
			// 依次创建线并添加到list中
			var i = 0
			for (j in chartVO.entries) {
				val set = LineDataSet(j, "")
				// Colors and fills apply only while their lists reach index i; extra lines keep
				// defaults.
				if (i < chartVO.lineColors.size) {
					set.x1(chartVO.lineColors[i])
				}
				set.S1(context.getColorCompat(R.color.blueGreen))
				set.f2(2f)                             // 设置曲线的粗细
				set.Y1(false)                        // 点不显示
				set.W(false)                          // 数字不显示
				set.w2(false)                      // 用线绘制高亮显示
				if (i < chartVO.fillDrawable.size) {
					set.e2(chartVO.fillDrawable[i])        // 设置渐变
					set.O0(true)                         // 设置渐变可见
				}
				dataList.add(set)
				i += 1
			}
			// 保存到图表中
			lineChart.setData(n_2(dataList))
		}
	}

	/**
	 * Examples with multiple 10: 23 gives 30, 20 stays 20, -7 gives 0. A zero multiple throws,
	 * since Int remainder by zero fails.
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
		description.g(false)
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
		xAxis.l0(1f) //每格步长
		xAxis.q0(chartVO.xLabelCount)
		xAxis.e0(0f)
		xAxis.a0(1f)
		xAxis.i(10f)
		xAxis.h(context.getColorCompat(R.color.gray))
		xAxis.Y(context.getColorCompat(R.color.gray))
		// 绘制X轴网格线
		xAxis.f0(false)
		//X轴设置显示位置在底部
		xAxis.y0(true)
		xAxis.A0(j_2.a_2.BOTTOM)
		//设置竖线显示
		xAxis.h0(false)
		//设置标签
		xAxis.u0(XAxisFormatter(chartVO.xValues))
		/***Y轴设置***/
		//右侧Y轴设置是否显示
		val rightAxis = lineChart.getAxisRight()
		rightAxis.g(false)
		leftAxis.T0(10f)
		leftAxis.R0(k_2.b.OUTSIDE_CHART) // y轴标示内容的位置
		leftAxis.j(null)
		leftAxis.i(10f)
		leftAxis.h(context.getColorCompat(R.color.gray))
		// 设置Y轴竖线
		leftAxis.h0(true)
		// 绘制网格线
		leftAxis.g0(false)
		// 虚线
		leftAxis.r(2f, 2f, 0f)
		// Y轴设置从0开始
		leftAxis.c0(roundUpToMultiple(chartVO.yMax, 10))
		leftAxis.e0(0f)
		leftAxis.q0(5)
		leftAxis.N0(false)
		/***折线图例 标签 设置***/
		val legend = lineChart.getLegend()
		legend.g(false)
		// Data is loaded after the axes are configured, then the chart is redrawn.
		loadChartData()
		lineChart.invalidate() // 刷新
	}

	// 更新折线图
	fun refreshChartData() {
		// Entries are walked in order with i; each result is cast to LineDataSet, which throws if
		// it is another type.
		var i = 0
		for (dataVO in chartVO.entries) {
			val set = (lineChart.getData() as n_2).k(i) as LineDataSet
			set.P1(dataVO)
			i += 1
		}
		(lineChart.getData() as n_2).E()
		lineChart.O() // 通知数据已经改变
	}
}
