package app.detail

import android.content.Context
import android.widget.ImageView
import com.github.mikephil.charting.data.Entry
import com.taizou.yfsaas.R
import i.o.a.a.e.i_2
import i.o.a.a.i.d_2
import i.o.a.a.p.g_2

class PointMarkerView constructor (context: Context?, layoutResource: Int) : i_2(context, layoutResource) {
	val pointImg: ImageView

	init {
		pointImg = findViewById(R.id.mv_point)
	}

	override fun getOffsetForDrawingAtPoint(posX: Float, posY: Float): g_2 {
		return super.getOffsetForDrawingAtPoint(posX, posY)
	}

	override fun refreshContent(e: Entry, highlight: d_2) {
		super.refreshContent(e, highlight)
	}

	// 使标记点位于图片中心
	override fun getOffset(): g_2 {
		// Uses measured sizes, which stay 0 until the view is measured. A 40x30 image gives (-20,
		// -15).
		val h = pointImg.measuredHeight / 2
		val w = pointImg.measuredWidth
		return g_2((-w / 2).toFloat(), -h.toFloat())
	}

	fun reset() {}
}
