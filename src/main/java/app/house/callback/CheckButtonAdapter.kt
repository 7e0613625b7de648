/*
 * Adapter for a single-choice list of text options, each drawn with a radio icon. selectItem moves
 * the check to one row and passes its text to a callback. convert keeps selectedPosition in step
 * with whichever bound row is checked.
 */
package app.house.callback

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.entity.base.CheckBase
import com.taizou.yfsaas.R

class CheckButtonAdapter(list: MutableList<CheckBase<String>>? = null) :
    BaseQuickAdapter<CheckBase<String>, BaseViewHolder>(R.layout.item_rv_check_button, list) {
    //选中的item
    var selectedPosition = -1

    //设置选中
    fun selectItem(position: Int, doSome: (text: String) -> Unit) {
        // Unchecks the previous row first so that at most one item stays checked; while
        // selectedPosition is still -1 there is nothing to clear.
        if (selectedPosition >= 0) getItem(selectedPosition).isChecked = false
        selectedPosition = position
        getItem(position).isChecked = true
        doSome(getItem(position).result)
        // A full refresh rebinds both the old and the new row, so both icons change.
        notifyDataSetChanged()
    }


    override fun convert(holder: BaseViewHolder, item: CheckBase<String>) {
        holder.getView<TextView>(R.id.text).text = item.result
        val iv = holder.getView<ImageView>(R.id.checkbox)

        if (item.isChecked) {
            // Binding a row whose isChecked was set outside selectItem also records it here, so a
            // later selectItem clears that row.
            selectedPosition = holder.layoutPosition
            iv.setImageResource(R.drawable.bg_radio_selected)
        } else {
            iv.setImageResource(R.drawable.bg_radio_unselect)
        }
    }


}
