/*
 * Shows search results as either department rows or user rows, chosen once by the type passed to
 * the constructor. A caller pushes results and the search keyword through setSearchResult. The
 * adapter then rebinds and highlights that keyword in each department or user name. Tapping a row
 * sends the item and the same type back through the listener.
 */
package app.house.filter.callbacks

import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseFragment2
import app.util.getColorCompat
import app.util.loadImageWithPlaceholder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.entity.vo.house.DeptUserInfo
import com.taizou.yfsaas.R
import com.tencent.qcloud.tim.uikit.utils.SpanStringUtils
import kotlinx.android.synthetic.main.fragment_recyclerview.*

class DeptSearchFragment(private val type: String, private val eventListen: OnDeptSelectListener) :
    BaseFragment2() {

    // Gets the tapped item together with the fragment's type, so one listener can serve a
    // department fragment and a user fragment.
    interface OnDeptSelectListener {
        fun onSelect(deptUserInfo: DeptUserInfo, type: String)
    }

    // Left empty: all setup happens in initData.
    override fun onLazyInit() {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_recyclerview
    }

    // The adapter is lazy, so setSearchResult may run before this and create it. This line then
    // attaches that same instance, with its data.
    override fun initData(savedInstanceState: Bundle?) {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    // Read by convert on every bind, so rows rebound later still highlight the latest keyword.
    private var keyword = ""
    private val adapter: DeptUserAdapter by lazy {
        DeptUserAdapter()
    }

    // The keyword is stored before setNewInstance because setNewInstance triggers the rebind that
    // reads it.
    fun setSearchResult(list: ArrayList<DeptUserInfo>?, keyword: String) {
        this.keyword = keyword
        adapter.setNewInstance(list)
    }

    inner class DeptUserAdapter :
        BaseQuickAdapter<DeptUserInfo, BaseViewHolder>(R.layout.item_search_dept_user) {

        /**
         * Each branch sets the visibility of both tvDept and clUser, because holders are recycled.
         * A user row reused for a department row would otherwise keep clUser visible.
         */
        override fun convert(holder: BaseViewHolder, item: DeptUserInfo) {
            // Any type other than this exact literal, including an empty string, falls through to
            // the user layout.
            if (type == "部门") {
                //部门
                holder.setGone(R.id.tvDept, false)
                holder.setGone(R.id.clUser, true)
                holder.setText(
                    R.id.tvDept,
                    SpanStringUtils.matcherSearchTitle(
                        context.getColorCompat(R.color.color_cm),
                        item.department,
                        keyword
                    )
                )
            } else {
                //人员
                holder.setGone(R.id.tvDept, true)
                holder.setGone(R.id.clUser, false)
                holder.setText(
                    R.id.tvName,
                    SpanStringUtils.matcherSearchTitle(
                        context.getColorCompat(R.color.color_cm),
                        item.username,
                        keyword
                    )
                )
                holder.setText(R.id.tvDepartment, item.department)
                // The same drawable serves as both placeholder and error image, so a missing
                // avatar looks like one that is still loading.
                holder.getView<ImageView>(R.id.imUser).loadImageWithPlaceholder(
                    context,
                    item.avatar,
                    R.drawable.ic_details_bottom_agent,
                    R.drawable.ic_details_bottom_agent
                )
            }
            // Set on every bind so that the click reports the item now bound, not the one the
            // holder showed before.
            holder.itemView.setOnClickListener {
                eventListen.onSelect(item, type)
            }
        }

    }
}
