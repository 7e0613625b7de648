/*
 * Shows a focus section: a title plus a row of text labels built in code, one per string in the
 * item's content list.
 */
package app.house.adapter

import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.entity.vo.house.HouseDetailFocusVO
import com.taizou.yfsaas.R
import app.util.getColorCompat
import ui.dimension.dpToPx

class HouseFocusAdapter :
    BaseQuickAdapter<HouseDetailFocusVO, BaseViewHolder>(R.layout.item_house_detail_focus) {

    override fun convert(holder: BaseViewHolder, item: HouseDetailFocusVO) {
        holder.setText(R.id.tvTitle, item.title)

        val view = holder.getView<LinearLayout>(R.id.llFocus)
        // Holders are reused, so old labels are cleared first or they would pile up. A null
        // content list leaves the container empty.
        view.removeAllViews()
        item.content?.forEach {
            val labelView = TextView(context)
            val ll: LinearLayout.LayoutParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )

            labelView.text = it
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            labelView.setTextColor(context.getColorCompat(R.color.black))
            // Each label gets a 6dp left margin converted to pixels and 13sp black text.
            ll.setMargins(context.dpToPx(6f), 0, 0, 0)
            labelView.layoutParams = ll
            view.addView(labelView)
        }
    }
}
