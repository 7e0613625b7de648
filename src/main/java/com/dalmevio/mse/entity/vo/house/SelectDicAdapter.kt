/*
 * Binds one row per item of mixed type. convert picks the title text by the item's runtime type
 * and passes it, with the blueGreen color and keyWord, to SpanStringUtils.matcherSearchTitle. It
 * then sets the divider and top margin from the row's position. setKeyWord only stores the keyword
 * for later binds.
 */
package com.dalmevio.mse.entity.vo.house

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.util.getColorCompat
import com.dalmevio.mse.entity.vo.report_prepared.ReportDicVO
import com.dalmevio.mse.entity.vo.task.TaskDictVO
import com.dalmevio.mse.entity.vo.task.TaskTagVO
import com.taizou.yfsaas.R
import com.tencent.qcloud.tim.uikit.utils.SpanStringUtils
import ui.dimension.dpToPxDefault
import app.util.visible
import app.util.gone

class SelectDicAdapter<T> :
    BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_rv_select) {
    /**
     * Starts empty. setKeyWord replaces it without notifying the adapter, so rows that are already
     * bound keep their text until they are bound again.
     */
    private var keyWord: String = ""
    override fun convert(holder: BaseViewHolder, item: T) {
        // For ReportDicVO, itemValue is shown when it has text; otherwise itemName is shown.
        if (item is ReportDicVO) {
            holder.setText(
                R.id.tvTitle,
                if (item.itemValue.isNullOrEmpty()) SpanStringUtils.matcherSearchTitle(context.getColorCompat(R.color.blueGreen), item.itemName, keyWord)
                else SpanStringUtils.matcherSearchTitle(context.getColorCompat(R.color.blueGreen), item.itemValue, keyWord)
            )
        } else if (item is TaskTagVO) {
            holder.setText(
                R.id.tvTitle,
                SpanStringUtils.matcherSearchTitle(context.getColorCompat(R.color.blueGreen), item.name, keyWord)
            )
        } else if (item is TaskDictVO) {
            holder.setText(
                R.id.tvTitle, SpanStringUtils.matcherSearchTitle(context.getColorCompat(R.color.blueGreen), item.itemValue, keyWord)
            )
        } else if (item is HouseDicVO) {
            holder.setText(
                R.id.tvTitle, SpanStringUtils.matcherSearchTitle(context.getColorCompat(R.color.blueGreen), item.itemName, keyWord)
            )
        } else if (item is String) {
            holder.setText(
                R.id.tvTitle, SpanStringUtils.matcherSearchTitle(context.getColorCompat(R.color.blueGreen), item, keyWord)
            )
        }
        val line = holder.getView<View>(R.id.line)
        // The divider is set both ways on each bind because holders are reused. With 4 items,
        // position 3 meets 3 >= 3 and hides the divider, while positions 0 to 2 show it.
        if (holder.adapterPosition >= data.size - 1) line.gone()
        else line.visible()

        // The as cast throws ClassCastException if the row's layout params are not
        // MarginLayoutParams.
        val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        // The first row gets a 5dp top margin and every other row gets 15dp. Both branches write
        // the margin because a reused holder may carry the other value.
        if (holder.adapterPosition == 0) {
            params.setMargins(0, 5f.dpToPxDefault(), 0, 0)
        } else {
            params.setMargins(0, 15f.dpToPxDefault(), 0, 0)
        }
    }

    fun setKeyWord(key: String) {
        keyWord = key
    }
}
