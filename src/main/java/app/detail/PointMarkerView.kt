/*
 * Marker drawn at a highlighted chart point, holding an image looked up once at construction;
 * getOffset shifts the marker so that image sits centered on the point.
 */
package app.detail

import android.content.Context
import android.widget.ImageView
import com.github.mikephil.charting.data.Entry
import com.taizou.yfsaas.R
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF

class PointMarkerView constructor (context: Context?, layoutResource: Int) : MarkerView(context, layoutResource) {
	val pointImg: ImageView

	init {
		pointImg = findViewById(R.id.mv_point)
	}

	override fun getOffsetForDrawingAtPoint(posX: Float, posY: Float): MPPointF {
		return super.getOffsetForDrawingAtPoint(posX, posY)
	}

	override fun refreshContent(e: Entry, highlight: Highlight) {
		super.refreshContent(e, highlight)
	}

	// 使标记点位于图片中心
	override fun getOffset(): MPPointF {
		// An image measured 20 by 30 gives an offset of (-10, -15); both halves use integer
		// division.
		val h = pointImg.measuredHeight / 2
		val w = pointImg.measuredWidth
		return MPPointF((-w / 2).toFloat(), -h.toFloat())
	}

	fun reset() {}
}
