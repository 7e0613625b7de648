/*
 * Shows a two-column picker of field-work categories passed in the fragment arguments. Picking a
 * parent row swaps the right column to that parent's children, and confirming reports both picks
 * through the callback from setCallback and then closes via back press. The current picks live as
 * the only element of parentList and childList. selectedParentPosition and selectedChildPosition
 * index the rows whose isSelected flags the two inner adapters render as highlight colours.
 * setCallback must run before confirm; without it, confirming with a child picked neither reports
 * nor closes.
 */
package app.brivolio

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseFragment2
import app.util.ToastUtils
import app.util.getColorCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.entity.vo.brivolio.BrivolioTypeChildrenVO
import com.dalmevio.mse.entity.vo.brivolio.BrivolioTypeVO
import com.taizou.yfsaas.R
import kotlinx.android.synthetic.main.view_brivolio_sheet.*
import ui.dimension.dpToPxDefault

/**
 * 外勤分类选择
 * 支持一级分类 + 二级分类联动选择
 */
class BrivolioSheetFragment : BaseFragment2() {

    private val parentAdapter: ParentTypeAdapter by lazy { ParentTypeAdapter() }
    private val childAdapter: ChildTypeAdapter by lazy { ChildTypeAdapter() }

    /**
     * Holds the current parent pick as its only element; confirm reads index 0.
     */
    private val parentList = ArrayList<BrivolioTypeVO>()
    /**
     * Holds the current child pick, and stays empty until a child row is tapped; an empty list
     * makes confirm show a toast instead.
     */
    private val childList = ArrayList<BrivolioTypeChildrenVO>()

    /**
     * Starts at 0 to match the first parent, which initData marks selected.
     */
    private var selectedParentPosition = 0
    /**
     * -1 means no child is picked under the current parent.
     */
    private var selectedChildPosition = -1
    private var callback: BrivolioSelectListener? = null

    override fun getLayoutId() = R.layout.view_brivolio_sheet

    override fun initData(bundle: Bundle?) {
        // 取消按钮
        tvCancel.setOnClickListener { onCancelClick(it) }

        // 确认按钮
        tvConfirm.setOnClickListener { onConfirmClick(it) }

        // 一级分类列表
        rv1.layoutManager = LinearLayoutManager(getHostActivity())
        // 二级分类列表
        rv2.layoutManager = LinearLayoutManager(getHostActivity())
        // 设置一级分类适配器
        rv1.adapter = parentAdapter

        // 获取传入的外勤类型列表
        val brivolioList = arguments?.getSerializable(BrivolioListKey.BrivolioListKey)
                as MutableList<BrivolioTypeVO>

        // With an empty list nothing is marked and rv2 gets no adapter, so confirm can only show
        // the toast.
        if (brivolioList.size == 0) return

        // 重置一级、二级分类的选择状态
        for (bean in brivolioList) {
            // The passed objects may carry isSelected from earlier use; clearing every parent and
            // child flag first leaves parent 0 as the only highlighted row.
            bean.isSelected = false
            val children = bean.children
            if (children.isNullOrEmpty()) continue
            for (childBean in children) {
                childBean.isSelected = false
            }
        }
        brivolioList[0].isSelected = true
        parentList.add(brivolioList[0])
        parentAdapter.setNewInstance(brivolioList)

        // 为 RecyclerView 增加边距
        var header: View = View(getHostActivity())
        header.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            15f.dpToPxDefault()
        )
        parentAdapter.addHeaderView(header)

        // A fresh View is built because one View cannot sit in two parents, so each adapter gets
        // its own 15dp spacer.
        header = View(getHostActivity())
        header.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            15f.dpToPxDefault()
        )
        childAdapter.addHeaderView(header)

        // 显示默认第一项二级分类
        showChildren(brivolioList[0].children)

        // 一级分类点击事件
        parentAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            onParentItemClick(adapter, view, position)
        }

        // 设置二级分类适配器
        rv2.adapter = childAdapter

        // 二级分类点击事件
        childAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            onChildItemClick(adapter, view, position)
        }
    }

    private fun onCancelClick(view: View) {
        getHostActivity()?.onBackPressed()
    }

    private fun onConfirmClick(view: View) {
        // Only a child pick enables confirm; whenever childList has an item, parentList has one
        // too, since every parent change clears both and re-adds the parent.
        if (childList.size == 0) {
            getHostActivity()?.let {
                ToastUtils.show(it, "请选择外勤类型")
            }
            return
        }
        // Without a callback the sheet stays open and nothing is reported.
        if (callback != null) {
            callback?.onBrivolioSelected(
                parentList[0].name,
                parentList[0].document_id,
                childList[0].name,
                childList[0].document_id
            )
            getHostActivity()?.onBackPressed()
        }
    }

    private fun onParentItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Tapping the highlighted parent again keeps the current child pick.
        if (position == selectedParentPosition) return

        // 设置点击状态
        val newParent = parentAdapter.getItem(position)
        val oldParent = parentAdapter.getItem(selectedParentPosition)

        newParent.isSelected = true
        oldParent.isSelected = false

        // Both picks are dropped, so a child chosen under the old parent cannot be confirmed with
        // the new one; e.g. parent 0 with child 2, then a tap on parent 1, leaves childList empty
        // until a child of parent 1 is tapped.
        parentList.clear()
        childList.clear()

        parentList.add(newParent)
        parentAdapter.notifyDataSetChanged()

        // 显示二级分类
        val children = parentAdapter.getItem(position).children
        // Child flags are reset so a child picked on an earlier visit to this parent is not
        // highlighted while childList is empty.
        if (!children.isNullOrEmpty()) {
            for (childBean in children) {
                childBean.isSelected = false
            }
        }
        showChildren(children)

        // Reset so the next child tap does not clear a flag by an index from the old child list.
        selectedChildPosition = -1
        selectedParentPosition = position
    }

    private fun onChildItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Tapping the picked child again does nothing, so a child pick can be replaced but not
        // cleared.
        if (position != selectedChildPosition) {
            // 设置点击状态
            val newChild = childAdapter.getItem(position)
            if (selectedChildPosition != -1) {
                val oldChild = childAdapter.getItem(selectedChildPosition)
                oldChild.isSelected = false
            }
            newChild.isSelected = true
            childList.clear()
            childList.add(newChild)
            childAdapter.notifyDataSetChanged()

            selectedChildPosition = position
        }
    }

    /**
     * 显示二级分类
     */
    private fun showChildren(list: ArrayList<BrivolioTypeChildrenVO>?) {
        childAdapter.setNewInstance(list)
    }

    override fun onLazyInit() {
    }

    /**
     * 设置外勤类型选择回调
     */
    fun setCallback(callback: BrivolioSelectListener) {
        this.callback = callback
    }

    /**
     * Drops the listener reference once the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        callback = null
    }

    // 一级分类适配器
    inner class ParentTypeAdapter : BaseQuickAdapter<BrivolioTypeVO, BaseViewHolder>(R.layout.item_select_district) {
        /**
         * The highlight comes only from item.isSelected, so click handlers flip flags and then
         * notify for the colours to change.
         */
        override fun convert(holder: BaseViewHolder, item: BrivolioTypeVO) {
            val isSelected = item.isSelected

            holder.setText(R.id.tv_content, item.name)
            // 文字颜色
            holder.setTextColor(
                R.id.tv_content,
                context.getColorCompat(if (isSelected) R.color.color_cm else R.color.color_33)
            )
            // 背景颜色
            holder.setBackgroundColor(
                R.id.tv_content,
                context.getColorCompat(if (isSelected) R.color.color_f8 else R.color.color_f0)
            )
        }
    }

    // 二级分类适配器
    inner class ChildTypeAdapter :
        BaseQuickAdapter<BrivolioTypeChildrenVO, BaseViewHolder>(R.layout.item_select_district_region_community) {
        /**
         * Same flag-driven binding, but the background goes on ll_region instead of the text view.
         */
        override fun convert(holder: BaseViewHolder, item: BrivolioTypeChildrenVO) {
            val isSelected = item.isSelected

            holder.setText(R.id.tv_content, item.name)
            // 文字颜色
            holder.setTextColor(
                R.id.tv_content,
                context.getColorCompat(if (isSelected) R.color.color_cm else R.color.color_33)
            )
            // 背景颜色
            holder.setBackgroundColor(
                R.id.ll_region,
                context.getColorCompat(if (isSelected) R.color.colorWhite else R.color.color_f8)
            )
        }
    }
}
