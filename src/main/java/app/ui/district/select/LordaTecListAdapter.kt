/*
 * Binds each LordaTecListVO into an item_rent_deal_list row: a title, a monthly price, the deal
 * person and department, the deal and input dates, and a row of small label chips. convert builds
 * the label texts from the item, then addLabels turns them into styled TextViews. The chips are
 * rebuilt from scratch on every bind.
 */
package app.ui.district.select

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.entity.vo.lordatec.LordaTecListVO
import com.taizou.yfsaas.R
import app.util.getColorCompat
import ui.dimension.dpToPx

class LordaTecListAdapter: BaseQuickAdapter<LordaTecListVO, BaseViewHolder>(R.layout.item_rent_deal_list) {
    private fun addLabels(context: Context, linearLayout: LinearLayout, list: List<String>) {
        // Rows are recycled, so old chips must be cleared first; otherwise the labels of earlier
        // items would pile up in the same container.
        linearLayout.removeAllViews()
        list.forEach {
            // Blank entries make no chip, so the row never shows an empty pill.
            if (!it.isBlank()) {
                val textView = TextView(context)
                val lp = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )

                textView.text = it
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                // The chip style is chosen by exact text match. "有效" and "违约" each get their own
                // colour and background, and any other text gets the grey style.
                if (it == "有效") {
                    textView.setTextColor(Color.parseColor("#FF6B01"))
                    textView.setBackgroundResource(R.drawable.shape_label_green)
                } else if (it == "违约") {
                    textView.setTextColor(Color.parseColor("#FF4D4F"))
                    textView.setBackgroundResource(R.drawable.shape_label_red)
                } else {
                    textView.setTextColor(context.getColorCompat(R.color.color_66))
                    textView.setBackgroundResource(R.drawable.shape_label_grey)
                }
                textView.setPadding(
                    context.dpToPx(4f),
                    context.dpToPx(2f),
                    context.dpToPx(4f),
                    context.dpToPx(2f)
                )
                // The 5dp right margin is the only gap between neighbouring chips.
                lp.setMargins(0, 0, context.dpToPx(5f), 0)
                textView.layoutParams = lp
                // Turning off font padding keeps the chip height tight around the 2dp vertical
                // padding.
                textView.includeFontPadding = false

                linearLayout.addView(textView)
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: LordaTecListVO) {
        // completeCode and community are joined with no separator.
        holder.setText(R.id.tvItemTitle,  item.completeCode + item.community)
        holder.setText(R.id.tvItemPrice, item.payment + "元/月")
        holder.setText(R.id.tvItemPerson, "成交人：" + item.dealUsername + " " + item.dealDepartment)
        holder.setText(R.id.tvItemTime, "成交：" + item.completeDate + "  录入：" + item.inputDate)

        val llItemLabel = holder.getView<LinearLayout>(R.id.llItemLabel)
        val list = arrayListOf<String>()
        // Chips appear in the order they are added: status, purpose, layout, area, direction. A
        // null status or purpose is simply left out.
        item.status?.run {
            list.add(this)
        }
        item.purpose?.run {
            list.add(this)
        }
        // For example, room 2 and livingRoom 1 give the label "2室1厅".
        list.add(item.room.toString() + "室" + item.livingRoom.toString() + "厅")
        list.add(item.area.toString() + "㎡")
        item.direction?.run {
            list.add(this)
        }
        addLabels(context, llItemLabel, list)
    }
}
