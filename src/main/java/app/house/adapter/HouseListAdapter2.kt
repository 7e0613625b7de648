/*
 * Extends HouseListAdapter with a newer row layout. It restyles tag labels by their text and, once
 * the parent has bound a house row, adjusts the pool marker, the created-time label and the type
 * label. The pool flag is read only in convertItem, and setTagStyle overrides the parent's hook
 * for styling tag views.
 */
package app.house.adapter

import android.graphics.Color
import android.graphics.drawable.StateListDrawable
import android.widget.TextView
import ui.dimension.dpToPx
import app.dialog.formatTimestamp
import app.util.getColorCompat
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.entity.vo.house.HouseVO
import com.taizou.yfsaas.R
import app.util.setVisible

/**
 * layoutId defaults to the new list row; pool turns on the poolStatus check in convertItem.
 */
open class HouseListAdapter2(
    houseType: Int,
    layoutId: Int = R.layout.house_new_list_item,
    private val pool: Boolean = false
    ) :
    HouseListAdapter(houseType,layoutId) {

    override fun setTagStyle(textView: TextView, value: String?) {
        // The background is reset on every call, and bg_white_2 must be a selector drawable,
        // because the cast on the next line fails otherwise.
        textView.setBackgroundResource(R.drawable.bg_white_2)
        val gradientDrawable: StateListDrawable = textView.background as StateListDrawable
        // 230 of 255 leaves the tag background about 90% opaque.
        gradientDrawable.alpha = 230
        gradientDrawable.setBounds(
            context.dpToPx(2f),
            context.dpToPx(2f),
            context.dpToPx(2f),
            context.dpToPx(2f)
        )
        // The tag text picks text and tint colours. The four tags from "急" to "置顶" share one
        // red-on-pink style, and null or unknown text falls back to grey.
        when (value) {
            "必看" -> {
                textView.setTextColor(context.getColorCompat(R.color.white))
                gradientDrawable.setTint(context.getColorCompat(R.color.color_f76707))
            }
            "新" -> {
                textView.setTextColor(context.getColorCompat(R.color.blueGreen))
                gradientDrawable.setTint(Color.parseColor("#FFF5E8"))
            }
            "主" -> {
                textView.setTextColor(context.getColorCompat(R.color.white))
                gradientDrawable.setTint(context.getColorCompat(R.color.red_4f))
            }
            "急" -> {
                textView.setTextColor(context.getColorCompat(R.color.red_4f))
                gradientDrawable.setTint(Color.parseColor("#F6E4E6"))
            }
            "撤" -> {
                textView.setTextColor(context.getColorCompat(R.color.red_4f))
                gradientDrawable.setTint(Color.parseColor("#F6E4E6"))
            }
            "黑" -> {
                textView.setTextColor(context.getColorCompat(R.color.red_4f))
                gradientDrawable.setTint(Color.parseColor("#F6E4E6"))
            }
            "置顶" -> {
                textView.setTextColor(context.getColorCompat(R.color.red_4f))
                gradientDrawable.setTint(Color.parseColor("#F6E4E6"))
            }
            else -> {
                textView.setTextColor(context.getColorCompat(R.color.color_8f9fb2))
                gradientDrawable.setTint(context.getColorCompat(R.color.color_f1f3f9))
            }
        }

    }

    override fun convertItem(holder: BaseViewHolder, item: HouseVO) {
        // The parent binds the row first, so the lines below override what it set.
        super.convertItem(holder, item)
        // When pool is false, tvTaoHouse keeps whatever the parent or the layout gave it.
        if (pool) {
            // In the pool list the view is shown or hidden according to poolStatus.
            holder.getView<TextView>(R.id.tvTaoHouse).setVisible(item.poolStatus != "1")
        }
        // createTime is parsed as a Long and shown as yyyy.MM.dd. A missing time sets empty text,
        // so a recycled row drops the old date.
        item.createTime?.let {
            holder.setText(R.id.tvTime, formatTimestamp(it.toLong(), "yyyy.MM.dd"))
        } ?: holder.setText(R.id.tvTime, "")
        // The type label is hidden on every row of this list.
        holder.setGone(R.id.tvType, true)
    }

}
