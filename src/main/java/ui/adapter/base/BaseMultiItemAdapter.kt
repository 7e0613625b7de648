/*
 * Maps each item's itemType to a layout resource so one list can show several row layouts. Every
 * type has to be registered through addItemType before holders are built. onCreateDefViewHolder
 * then looks up the layout for the type that getDefItemViewType reported.
 */
package ui.adapter.base

import android.util.SparseIntArray
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.BaseQuickAdapter as QuickAdapter

abstract class BaseMultiItemAdapter<T : MultiItemEntity, VH : BaseViewHolder>(data: MutableList<T>? = null) :
    QuickAdapter<T, VH>(0, data) {

    /**
     * Keyed by item type. A missing key reads back as 0, which onCreateDefViewHolder treats as
     * unregistered and rejects.
     */
    private val itemTypeLayouts by lazy(LazyThreadSafetyMode.NONE) { SparseIntArray() }

    fun addItemType(type: Int, @LayoutRes layoutResId: Int) {
        itemTypeLayouts.put(type, layoutResId)
    }

    /**
     * Every item's itemType must be registered with addItemType before its holder is created.
     */
    override fun getDefItemViewType(position: Int): Int = this.data[position].itemType

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): VH {
        val layoutResId = itemTypeLayouts.get(viewType)
        require(layoutResId != 0) { "ViewType: $viewType found layoutResId，please use addItemType() first!" }
        return createBaseViewHolder(parent, layoutResId)
    }
}
