/*
 * A sort-option picker: a vertical list whose rows come from setData. Tapping a row stores its
 * text and index, redraws the list so only that row is highlighted, and reports to the listener.
 * The listener gets whether a non-first option was chosen, the text, and the type given at
 * construction.
 */
package app.ui.district.select

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.util.getColorCompat
import com.taizou.yfsaas.R
import kotlinx.android.synthetic.main.view_select_sort.view.*

@SuppressLint("ViewConstructor")
class SortSelectView(val mContext: Context, private val type: String) : LinearLayout(mContext){

    // Created lazily, and first touched in initViews during construction.
    private val adapter by lazy { SortAdapter() }

    // Read by SortAdapter to pick the highlight; 0 is the first, default option.
    private var selectedIndex = 0

    private var listener : OnSortSelectListener? = null
    // Reported label until setData or a tap replaces it.
    var mSelectSort = "默认排序"

    init {
        initViews()
    }

    private fun initViews() {
        LayoutInflater.from(mContext).inflate(R.layout.view_select_sort,this,true)
        rvSort.layoutManager = LinearLayoutManager(mContext)
        rvSort.adapter = adapter
        // State is updated before notifyDataSetChanged so the redrawn rows see the new
        // selectedIndex.
        adapter.setOnItemClickListener { _, _, position ->
            mSelectSort = adapter.getItem(position)
            selectedIndex = position
            adapter.notifyDataSetChanged()
            // The flag is true for any row but the first. For example, tapping row 2 reports true
            // and tapping row 0 reports false.
            listener?.onSortSelected(position != 0,mSelectSort,type)
        }
    }


    fun setData(mSortArray : Array<String>){
        val list = ArrayList<String>()
        list.addAll(mSortArray)
        adapter.setList(list)
        // An empty array leaves mSelectSort unchanged. selectedIndex is not reset here.
        if (mSortArray.isNotEmpty()){mSelectSort = mSortArray[0]}
    }

    fun setListener(listener : OnSortSelectListener){
        this.listener = listener
    }

    // Moves only the highlight; mSelectSort and the listener are left untouched.
    fun setSelectIndex(index : Int){
        selectedIndex = index
        adapter.notifyDataSetChanged()
    }

    inner class SortAdapter : BaseQuickAdapter<String,BaseViewHolder>(R.layout.item_select_district){
        override fun convert(holder: BaseViewHolder, item: String) {
            holder.setText(R.id.tv_content,item)
            // Both the text colour and the background depend on whether this row is the selected
            // index.
            holder.setTextColor(R.id.tv_content, context.getColorCompat(if (holder.layoutPosition == selectedIndex) R.color.blueGreen else R.color.color_33))
            holder.setBackgroundColor(R.id.tv_content,context.getColorCompat(if (holder.layoutPosition == selectedIndex) R.color.whiteF5 else R.color.colorWhite))
        }
    }

    interface OnSortSelectListener{
        fun onSortSelected(selected : Boolean,selectedSort:String,selectedType : String)
    }

}
