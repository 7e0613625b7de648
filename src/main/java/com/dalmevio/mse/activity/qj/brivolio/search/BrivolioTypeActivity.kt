/*
 * Lets the user pick one type name from a list that the caller passes in under "brivolioType",
 * either by tapping a cell in a three-column grid or by typing text and tapping a matching name.
 * Both paths put the chosen name back under the same "brivolioType" key with RESULT_OK and then
 * finish. initView must run before initData, because setupTypeList and the text filter both read
 * settingList. The grid builds its entries in the same order as settingList, and
 * BrivolioTypeClickListener relies on that to look names up by position.
 */
package com.dalmevio.mse.activity.qj.brivolio.search

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.brivolio.SingleSelectAdapter
import app.ui.district.select.addAfterTextChangedListener
import app.util.getColorCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.vo.FollowName
import com.dalmevio.mse.entity.vo.brivolio.SettingListVO
import com.taizou.yfsaas.R
import com.tencent.qcloud.tim.uikit.utils.SpanStringUtils
import kotlinx.android.synthetic.main.activity_search_main_people.*
import app.util.setVisible

class BrivolioTypeActivity : BaseVMActivity() {
    /**
     * Public so that BrivolioTypeClickListener can index it with a grid position.
     */
    var settingList = ArrayList<SettingListVO>()
    private val searchAdapter: BrivolioTypeSearchAdapter by lazy { BrivolioTypeSearchAdapter() }
    private var typeAdapter: SingleSelectAdapter<FollowName>? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_search_main_people
    }

    /**
     * Every exit goes through here, whether a grid pick, a search pick or the cancel button, so
     * all of them play the same closing animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.activity_close)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The caller must put a serializable ArrayList of SettingListVO under this key. The cast
        // is unchecked, and a missing extra fails here.
        settingList = intent.getSerializableExtra("brivolioType") as ArrayList<SettingListVO>
    }
    override fun initData() {
        // Runs first so the grid is filled from the settingList that initView has just read.
        setupTypeList()
        llAllType.setVisible(false)
        rvPeople.setVisible(true)
        tvCancel.setOnClickListener {
            finish()
        }
        ivClear.setOnClickListener {
            // setText("") also fires the text listener's empty branch, so the lines below repeat
            // the state it already sets.
            etSearch.setText("")
            llAllType.setVisible(false)
            rvPeople.setVisible(true)
            searchAdapter.setNewInstance(null)
        }
        etSearch.hint = getString(R.string.input_brivolio_type)
        rvPeople.layoutManager = LinearLayoutManager(this)
        rvPeople.adapter = searchAdapter
        //监听输入
        etSearch.addAfterTextChangedListener { s ->
            ivClear.visibility =
                if (s.toString().isBlank()) View.GONE else View.VISIBLE
            // Empty text hides llAllType, shows rvPeople and clears its rows. Any other text
            // also keeps llAllType hidden and rvPeople showing, with the matching rows.
            if (s.isNullOrEmpty()) {
                searchAdapter.setNewInstance(null)
                llAllType.setVisible(false)
                rvPeople.setVisible(true)
            } else {
                llAllType.setVisible(false)
                rvPeople.setVisible(true)
                val list = ArrayList<String>()
                // map is used only for its side effect here, and its result is discarded. Matching
                // is a case-sensitive substring test. For example, with the names "Shop" and
                // "Shopping", typing "hop" keeps both rows, while typing "shop" keeps neither.
                // Duplicate names in settingList give duplicate rows.
                settingList.map {
                    if (it.name.indexOf(s.toString()) != -1) {
                        list.add(it.name)
                    }
                }
                // Each keystroke replaces the rows with a freshly built list.
                searchAdapter.setNewInstance(list)
            }
        }
        searchAdapter.setOnItemClickListener { adapter, _, position ->
            val data = adapter.data[position].toString()
            val intent = Intent()
            intent.putExtra("brivolioType", data)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    override fun onSetup() {
    }

    /**
     * An inner class, because convert reads the live etSearch text to highlight the matched part
     * of each name in the blueGreen colour.
     */
    inner class BrivolioTypeSearchAdapter :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_passenger_source), LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: String) {
            holder.setText(
                R.id.tvNumber,
                SpanStringUtils.matcherSearchTitle(context.getColorCompat(R.color.blueGreen), item, etSearch.text.toString())
            )
        }
    }

    private fun setupTypeList() {
        // Three cells per row, one cell per setting.
        rvBrivolioType.layoutManager = GridLayoutManager(this, 3)
        val clickListener = BrivolioTypeClickListener(this)
        typeAdapter = BrivolioTypeAdapter(clickListener)
        typeAdapter?.setSelectFirst(false)
        rvBrivolioType.adapter = typeAdapter
        val typeList = mutableListOf<FollowName>()
        val size = settingList.size
        if (size > 0) {
            for (i in 0 until size) {
                // One entry per setting, in the same order, so BrivolioTypeClickListener can map a
                // grid position straight back to settingList.
                typeList.add(FollowName(settingList[i].name))
            }
        }
        typeAdapter?.setNewInstance(typeList)
    }
}
