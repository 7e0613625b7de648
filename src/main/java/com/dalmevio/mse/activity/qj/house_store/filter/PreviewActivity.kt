/*
 * Shows the houses or communities chosen so far, lets the user delete entries, and returns the
 * pruned list. initView reads "title" and "selected" from the intent extras. A title of "已选小区"
 * picks the community adapter, and any other title picks the house adapter. Both adapters register
 * the ivPreDelete icon as a child click view, so tapping it removes that position from
 * selectedHouses and resubmits the list. initData fills the title bar and wires its confirm menu
 * to send selectedHouses back as "result" with RESULT_OK. initData reads title, so it depends on
 * initView having run first.
 */
package com.dalmevio.mse.activity.qj.house_store.filter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.house.filter.HouseSelectAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.vo.house.HouseVO
import com.taizou.yfsaas.R
import com.chad.library.adapter.base.module.LoadMoreModule
import app.util.visible
import app.util.setVisible

/*
 *房源选择预览
 */
class PreviewActivity : BaseVMActivity() {
    /**
     * The one list that deletes mutate and confirm returns; the adapter is filled from it, so
     * adapter positions match its indexes.
     */
    private var selectedHouses = ArrayList<HouseVO>()
    private var title: String = ""
    private lateinit var mMenu: TextView
    override fun getLayoutId(): Int {
        return R.layout.activity_preview
    }

    override fun initView(savedInstanceState: Bundle?) {
        intent.extras!!.apply {
            // A missing "title" gives null, and toString turns that into the text "null", which
            // then selects the house adapter.
            title = getString("title").toString()
            // Requires the extras bundle and a "selected" list; either one missing makes this line
            // throw.
            selectedHouses = getSerializable("selected") as ArrayList<HouseVO>
        }
        val rvPreview = findViewById<RecyclerView>(R.id.rvPreview)
        rvPreview.run {
            layoutManager = LinearLayoutManager(this@PreviewActivity)
        }
        val adapter: BaseQuickAdapter<HouseVO, BaseViewHolder> =
            if (title == "已选小区") {
                SelectedCommunityAdapter()
            } else {
                SelectedHouseAdapter()
            }
        rvPreview.adapter = adapter
        adapter.setList(selectedHouses)
        // position indexes selectedHouses directly. For example, deleting row 1 of [A, B, C]
        // leaves [A, C], which is shown again via setList.
        adapter.setOnItemChildClickListener { _, _, position ->
            selectedHouses.removeAt(position)
            adapter.setList(selectedHouses)
        }
    }

    override fun initData() {
        val titleBar = findViewById<View>(R.id.titleBar)
        titleBar.findViewById<TextView>(R.id.tvTitleName).text = title
        titleBar.findViewById<ViewGroup>(R.id.llTitleBack).visible()
        mMenu =
            titleBar.findViewById(R.id.tvTitleMenu)
        mMenu.visibility = View.VISIBLE
        mMenu.text = getString(R.string.confirm)
        // Confirm returns the list as edited, so deletions made here reach the caller only through
        // this button.
        mMenu.setOnClickListener {
            val intent = Intent()
            intent.putExtra("result", selectedHouses)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onSetup() {}

    /*
     * 已选小区适配器
     */
    internal class SelectedCommunityAdapter :
        BaseQuickAdapter<HouseVO, BaseViewHolder>(R.layout.item_search_house), LoadMoreModule {
        /**
         * Without registering ivPreDelete, the child click handler in initView would never fire
         * for community rows.
         */
        init {
            addChildClickViewIds(R.id.ivPreDelete)
        }

        /**
         * The subtitle joins district and region with "-", so "X" and "Y" give "X-Y". String
         * concatenation turns a null field into "null".
         */
        override fun convert(holder: BaseViewHolder, item: HouseVO) {
            holder.run {
                setVisible(R.id.ivPreDelete, true)
                setText(
                    R.id.tvItemTitle,
                    item.community
                )
                setText(
                    R.id.tvItemSubTitle,
                    item.district + "-" + item.region
                )
            }
        }
    }

    /*
     * 已选房源适配器
     */
    internal class SelectedHouseAdapter :
        HouseSelectAdapter(0) {
        init {
            addChildClickViewIds(R.id.ivPreDelete)
        }

        /**
         * Reuses the parent's house row, then hides the selection mark and shows the delete icon
         * used by the click handler.
         */
        override fun convert(holder: BaseViewHolder, item: HouseVO) {
            super.convert(holder, item)
            holder.run {
                setGone(R.id.imSelected, true)
                setVisible(R.id.ivPreDelete, true)
            }
        }
    }
}
