/*
 * Builds bottom-sheet selection dialogs as Context extensions: a multi-select over SelectStr
 * items, a single-select over strings, and a generic single-select with optional keyword search.
 * Each one inflates a layout, binds a RecyclerView adapter and makes cancel close the sheet. When
 * the list measures taller than two thirds of the screen, the sheet is capped at that height. The
 * chosen result goes to the caller's callback and the dialog then cancels itself. Each dialog is
 * shown before it is returned.
 */
package com.dalmevio.mse.entity.vo.house

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalmevio.mse.entity.vo.report_prepared.ReportDicVO
import com.dalmevio.mse.entity.vo.task.TaskDictVO
import com.dalmevio.mse.entity.vo.task.TaskTagVO
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.ui.district.select.addAfterTextChangedListener
import com.taizou.yfsaas.R
import com.tencent.qcloud.tim.uikit.utils.SoftKeyBoardUtil
import ui.dimension.dpToPxDefault
import app.util2.CommonUtils
import app.util.visible
import app.util.gone
import app.util.setVisible

class SelectDialog

/**
 * 多选
 */
fun Context.mulSelectDialog(data: MutableList<SelectStr>, doSome: (MutableList<String>) -> Unit): BottomSheetDialog {
    val dialog = BottomSheetDialog(this)
    val rootView = LayoutInflater.from(this).inflate(R.layout.dialog_bottom_select, null)
    // Positions ticked in this session, seeded from items already marked selected. They stay apart
    // from the items until confirm, so only confirm changes the data.
    val selectList = mutableListOf<Int>()
    for ((index, s) in data.withIndex()) {
        if (s.isSelected) selectList.add(index)
    }
    dialog.setContentView(rootView)
    // Clears the default sheet background so the inflated layout's own background shows through.
    if (dialog.window != null) {
        dialog.window!!.findViewById<View>(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent)
    }
    val tvCancel = rootView.findViewById<View>(R.id.tvCancel)
    val tvConfirm = rootView.findViewById<View>(R.id.tvConfirm)
    val scrollView = rootView.findViewById<NestedScrollView>(R.id.scrollView)
    tvCancel.setOnClickListener {
        dialog.cancel()
    }
    val rv = rootView.findViewById<RecyclerView>(R.id.recyclerView)
    rv?.layoutManager = LinearLayoutManager(this)
    val mAdapter = MulSelectListAdapter()
    rv?.adapter = mAdapter
    mAdapter.setNewInstance(data)
    // A tap toggles only the checkbox image and selectList. The items' isSelected flags stay as
    // they were here, so cancelling leaves the data unchanged.
    mAdapter.setOnItemClickListener { _, _, position ->
        val ivSelect = mAdapter.getViewByPosition(position, R.id.ivSelect) as ImageView
        ivSelect.isSelected = !selectList.contains(position)
        if (ivSelect.isSelected) {
            ivSelect.setImageResource(R.drawable.ic_checkbox_district)
            if (!selectList.contains(position))
                selectList.add(position)
        } else {
            ivSelect.setImageResource(R.drawable.shape_checkbox_selected_e5)
            if (selectList.contains(position))
                selectList.remove(position)
        }
    }
    // Copies selectList onto every item's isSelected, then passes on the labels of the selected
    // items in list order, not tap order. Example: tapping item 2 and then item 0 yields [item 0's
    // str, item 2's str].
    tvConfirm.setOnClickListener {
        for ((index, _) in mAdapter.data.withIndex()) {
            if (selectList.contains(index))
                mAdapter.getItem(index).isSelected = true
            else mAdapter.getItem(index).isSelected = false
        }
        val list = mAdapter.data.filter {
            it.isSelected
        }.map {
            it.str
        }.toMutableList()
        doSome(list)
        dialog.cancel()
    }

    // Runs on every close, whether by confirm or cancel. It redraws from the item flags and
    // rebuilds selectList from them, so unconfirmed toggles are dropped if this dialog is shown
    // again.
    dialog.setOnDismissListener {
        mAdapter.notifyDataSetChanged()
        selectList.clear()
        for ((index, selectStr) in mAdapter.data.withIndex()) {
            if (selectStr.isSelected) selectList.add(index)
        }
    }

    // Measures with unbounded specs to learn the list's natural height before the sheet is laid
    // out.
    rootView.measure(
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    )
    // Two thirds of the screen height minus the cancel button. Example: a 1800px screen and a
    // 120px button give 1200 - 120 = 1080px.
    val maxHeight = CommonUtils.getScreenHeight(this) * 2 / 3 - tvCancel.measuredHeight
    // Only an over-tall list is clamped: the scroll view gets maxHeight, and the window is set
    // 24dp shorter and pinned to the bottom. Shorter lists keep their wrapped size.
    if (rv.measuredHeight > maxHeight) {
        val params = scrollView.layoutParams
        params.height = maxHeight
        scrollView.layoutParams = params
        dialog.window!!.apply {
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, maxHeight - 24f.dpToPxDefault())
            setGravity(Gravity.BOTTOM)
        }
    }
    dialog.show()
    return dialog
}

/**
 * 单选
 */
fun Context.selectDialog(
    data: MutableList<String>,
    list:List<String>? = null,
    doSome: (String) -> Unit
): BottomSheetDialog {
    val dialog = BottomSheetDialog(this)
    val rootView = LayoutInflater.from(this).inflate(R.layout.dialog_bottom_single_select, null)
    dialog.setContentView(rootView)
    if (dialog.window != null) {
        dialog.window!!.findViewById<View>(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent)
    }
    val line = rootView.findViewById<View>(R.id.line)
    val tvCancel = rootView.findViewById<View>(R.id.tvCancel)
    val scrollView = rootView.findViewById<NestedScrollView>(R.id.scrollView)
    tvCancel.setOnClickListener {
        dialog.cancel()
    }
    val rv = rootView.findViewById<RecyclerView>(R.id.recyclerView)
    rv?.layoutManager = LinearLayoutManager(this)
    val mAdapter = SelectListAdapter()
    rv?.adapter = mAdapter
    mAdapter.setNewInstance(data)
    // When list has exactly as many entries as data, it acts as parallel values and the tapped
    // position picks from list instead of the shown label. Example: data ["A","B"] and list
    // ["1","2"], tapping B sends "2"; on a size mismatch it sends "B".
    mAdapter.setOnItemClickListener { _, _, position ->
        if (list != null && list.size == data.size){
            doSome(list[position])
        }else{
            doSome(mAdapter.getItem(position))
        }
        dialog.cancel()
    }
    rootView.measure(
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    )
    // Subtracts both the line view and the cancel button from two thirds of the screen, because
    // this layout holds both outside the list.
    val maxHeight = CommonUtils.getScreenHeight(this) * 2 / 3 - (line.measuredHeight + tvCancel.measuredHeight)
    if (rv.measuredHeight > maxHeight) {
        val params = scrollView.layoutParams
        params.height = maxHeight
        scrollView.layoutParams = params
        dialog.window!!.apply {
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, maxHeight - 24f.dpToPxDefault())
            setGravity(Gravity.BOTTOM)
        }
    }

    dialog.show()
    return dialog
}

/**
 * 单选Dic
 */
fun <T> Context.selectDicDialog(data: MutableList<T>, showSearch: Boolean = false, doSome: (T) -> Unit): BottomSheetDialog {
    val dialog = BottomSheetDialog(this)
    val rootView = LayoutInflater.from(this).inflate(R.layout.dialog_bottom_single_select, null)
    dialog.setContentView(rootView)
    if (dialog.window != null) {
        dialog.window!!.findViewById<View>(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent)
    }

    val line = rootView.findViewById<View>(R.id.line)
    val tvCancel = rootView.findViewById<View>(R.id.tvCancel)
    val scrollView = rootView.findViewById<NestedScrollView>(R.id.scrollView)
    tvCancel.setOnClickListener {
        dialog.cancel()
    }
    val rv = rootView.findViewById<RecyclerView>(R.id.recyclerView)
    rv?.layoutManager = LinearLayoutManager(this)
    val mAdapter = SelectDicAdapter<T>()
    rv?.adapter = mAdapter
    mAdapter.setNewInstance(data)
    // Returns the item at the tapped position in the adapter's current list, which is the filtered
    // list while a search is active.
    mAdapter.setOnItemClickListener { _, _, position ->
        doSome(mAdapter.getItem(position))
        dialog.cancel()
    }

    rootView.measure(
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    )
    val maxHeight = CommonUtils.getScreenHeight(this) * 2 / 3 - (line.measuredHeight + tvCancel.measuredHeight)
    if (rv.measuredHeight > maxHeight) {
        val params = scrollView.layoutParams
        params.height = maxHeight
        scrollView.layoutParams = params
        dialog.window!!.apply {
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, maxHeight - 24f.dpToPxDefault())
            setGravity(Gravity.BOTTOM)
        }
    }


    // These search views are always wired up, but showSearch decides whether the search row is
    // visible.
    val llSearch = rootView.findViewById<View>(R.id.ll_search)
    val etSearch = rootView.findViewById<EditText>(R.id.etSearch)
    val ivClear = rootView.findViewById<View>(R.id.ivClear)

    llSearch.setVisible(showSearch)
    // Blank text restores the full data and clears the keyword; any other text re-filters on each
    // change.
    etSearch.addAfterTextChangedListener { editable ->
        if (editable.toString().isBlank()) {
            ivClear.gone()
            mAdapter.setKeyWord("")
            mAdapter.setNewInstance(data)
        } else {
            ivClear.visible()
            searchData(etSearch.text.toString(), data, mAdapter)
        }
    }

    // The search key re-runs the filter for non-empty text and hides the keyboard. Returning false
    // lets the default editor handling run as well.
    etSearch.setOnEditorActionListener { _, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (!etSearch.text.isNullOrEmpty()) searchData(etSearch.text.toString(), data, mAdapter)
            SoftKeyBoardUtil.hideKeyBoard(etSearch)
        }
        false
    }

    // Empties the field and puts back the full unfiltered list with an empty keyword.
    ivClear.setOnClickListener {
        etSearch.setText("")
        mAdapter.setKeyWord("")
        mAdapter.setNewInstance(data)
    }

    dialog.show()
    return dialog
}

/**
 * Filters with a case-sensitive substring match on fields chosen by item type: ReportDicVO
 * itemName or itemValue, TaskTagVO name, TaskDictVO itemValue and HouseDicVO itemName. Null fields
 * and items of any other type never match, so such lists show empty for every keyword. The adapter
 * gets the keyword first, then a new list, and the source data is not modified.
 */
private fun <T> searchData(
    keyWord: String,
    data: List<T>,
    mAdapter: SelectDicAdapter<T>,
) {
    mAdapter.setKeyWord(keyWord)
    val datas = data.filter {
        if (it is ReportDicVO) {
            if (it.itemName?.contains(keyWord) == true || it.itemValue?.contains(keyWord) == true) return@filter true
        } else if (it is TaskTagVO) {
            if (it.name?.contains(keyWord) == true) return@filter true
        } else if (it is TaskDictVO) {
            if (it.itemValue?.contains(keyWord) == true) return@filter true
        } else if (it is HouseDicVO) {
            if (it.itemName?.contains(keyWord) == true) return@filter true
        }
        return@filter false
    }
    mAdapter.setNewInstance(datas.toMutableList())
}
