/*
 * Shows sort options as a vertical list, highlights the selected row and reports taps to a
 * listener. selectIndex is the one piece of state the adapter reads on every bind to colour rows.
 * Both a tap and setSelectIndex change it and then redraw the whole list. A tap also stores the
 * tapped text in mSelectSort and treats the first position as the default.
 */
package app.track.filter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.getColorCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.taizou.yfsaas.R
import kotlinx.android.synthetic.main.view_select_sort.view.*

@SuppressLint("ViewConstructor")
class SortSelectView(val mContext: Context) : LinearLayout(mContext) {

    private fun setupViews() {
        LayoutInflater.from(mContext).inflate(R.layout.view_select_sort, this, true)
        rvSort.layoutManager = LinearLayoutManager(mContext)
        rvSort.adapter = adapter
        adapter.setOnItemClickListener { _, view, position ->
            onItemClick(adapter, view, position)
        }
    }

    // This is declared before the init block because setupViews runs there and reads this
    // delegate. If it were moved below init, the delegate would still be null at that point.
    private val adapter by lazy { SortAdapter() }

    private var listener: OnSortSelectListener? = null

    var mSelectSort: String = "默认排序"

    init {
        setupViews()
    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Example: tapping position 2 of [A, B, C] stores C, highlights row 2 and reports true.
        // Tapping position 0 reports false.
        mSelectSort = adapter.getItem(position) as String
        selectIndex = position
        adapter.notifyDataSetChanged()
        listener?.onSortChanged(position != 0, mSelectSort)
    }

    fun reset() {

    }

    fun setChildView(dataArray: List<String>) {
        adapter.setList(dataArray)
    }


    fun setListener(onSortSelectListener: OnSortSelectListener) {
        listener = onSortSelectListener
    }


    private var selectIndex = 0

    // This changes only the highlight. mSelectSort keeps its previous text and the listener is not
    // called.
    fun setSelectIndex(index:Int){
        selectIndex = index
        adapter.notifyDataSetChanged()
    }

    inner class SortAdapter :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_select_district) {
        override fun convert(holder: BaseViewHolder, item: String) {
            val position = holder.layoutPosition
            holder.setText(R.id.tv_content, item)
            holder.setTextColor(
                R.id.tv_content, context.getColorCompat(if (position == selectIndex)
                        R.color.blueGreen
                    else
                        R.color.color_33)
            )
            holder.setBackgroundColor(
                R.id.tv_content, context.getColorCompat(if (position == selectIndex)
                        R.color.whiteF5
                    else
                        R.color.colorWhite)
            )
        }
    }

    interface OnSortSelectListener {
        fun onSortChanged(isNotDefault: Boolean, sort: String)
    }
}
