package com.dalmevio.mse.entity

import android.graphics.drawable.Drawable

import com.github.mikephil.charting.data.Entry

/**
 * 折线统计图表的数据对象，用于给MPLineChart提供数据
 */
data class ChartVO(
    /**
     * 纵坐标最小值
     */
    var yMin: Int = 0,

    /**
     * 纵坐标最大值
     */
    var yMax: Int = 1,

    /**
     * 需要展示的线条
     */
    var entries: MutableList<List<Entry>> = arrayListOf(),

    /**
     * 横坐标展示的文字
     */
    var xValues: ArrayList<String> = arrayListOf(),

    /**
     * 横坐标分段总数
     */
    var xLabelCount: Int = 0,

    /**
     * 线条的颜色
     */
    var lineColors: ArrayList<Int> = arrayListOf(),

    /**
     * 焦点的颜色
     */
    var fillColors: ArrayList<Int> = arrayListOf(),

    /**
     * 填充用的drawable
     */
    var fillDrawable: ArrayList<Drawable> = arrayListOf(),

    /**
     * 线条内部是否进行填充
     */
    var fillBoolean: Boolean = false,

    /**
     * 顶部图标
     */
    var iconDrawable: ArrayList<Drawable> = arrayListOf()
)
