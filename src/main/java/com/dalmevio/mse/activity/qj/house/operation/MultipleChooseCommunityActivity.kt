/*
 * Lets the user search communities in a district, region and community tree loaded from the
 * server, select several, preview them and return the selection to the caller. A list passed in
 * under "selectCommunityList" seeds the selection. The server response fills the districts tree,
 * and each change to the search text filters that tree off the main thread and shows the matches.
 * Tapping a row adds the community to the selection or removes it. The selection is shared by the
 * rows, the count label, the preview screen and the returned result; the preview can replace it
 * when it finishes.
 */
package com.dalmevio.mse.activity.qj.house.operation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.file.JsonUtils
import app.util2.postToUrl
import app.ui.district.select.addAfterTextChangedListener
import app.util.getColorCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.activity.qj.track.wechat.DistrictPreviewActivity
import com.dalmevio.mse.entity.model.track.SelectDistrictBO
import com.dalmevio.mse.entity.vo.lordatec.District
import com.dalmevio.mse.entity.vo.lordatec.DistrictCommunity
import com.dalmevio.mse.entity.vo.lordatec.DistrictResponse
import com.taizou.yfsaas.R
import com.tencent.qcloud.tim.uikit.utils.SoftKeyBoardUtil
import com.tencent.qcloud.tim.uikit.utils.SpanStringUtils
import java.io.Serializable
import kotlinx.android.synthetic.main.activity_select_community.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.util.visible
import app.util.gone

//选择小区--支持多选
class MultipleChooseCommunityActivity: BaseVMActivity() {

    /**
     * The current selection. Rows mark themselves against it and taps change it; the preview
     * result replaces it and the confirm button returns it.
     */
    private var selectedCommunities = arrayListOf<DistrictCommunity>()

    /**
     * Stays empty until the server response arrives, so any search made before then finds nothing.
     */
    private var districts:ArrayList<District> = arrayListOf()

    override fun getLayoutId() = R.layout.activity_select_community

    private val searchAdapter by lazy {
        SearchCommunityAdapter()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // If the extra is absent the selection starts empty; otherwise the passed list becomes the
        // selection itself.
        intent.getSerializableExtra("selectCommunityList")?.let {
            selectedCommunities = it as ArrayList<DistrictCommunity>
        }
        loadCommunityList()

        // Runs after the incoming list is applied, so the count label shows it straight away.
        refreshSelectedCount()
    }


    private fun loadCommunityList() {
        // The dialog stays up until onCommunityListResponse dismisses it.
        loadingDialog.show()
        postToUrl("/data/getAllCommunityList", null, { onCommunityListResponse(it) })
    }

    private fun onCommunityListResponse(json: String) {
        loadingDialog.dismiss()
        // Replaces the whole tree with the nested data.data list of the parsed response.
        districts = JsonUtils.fromJson(
            json,
            DistrictResponse::class.java
        ).data.data
    }

    override fun initData() {

        rvSearchList.layoutManager = LinearLayoutManager(this)
        rvSearchList.adapter = searchAdapter

        tvCancel.setOnClickListener {
            onBackPressed()
        }


        // Every edit runs a search, not just the keyboard search action; blank text hides the
        // clear icon and the results list.
        etSearch.addAfterTextChangedListener { s ->
            if (s.toString().isBlank()) {
                ivClear.gone()
                rvSearchList.gone()
            } else {
                ivClear.visible()
                rvSearchList.visible()
            }
            searchData()
        }
        etSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchData()
                SoftKeyBoardUtil.hideKeyBoard(etSearch)
            }

            // Returning false leaves the action unconsumed, so default handling still runs.
            return@setOnEditorActionListener false
        }

        ivClear.setOnClickListener {
            // Clearing the text fires the text listener above, which hides the list and empties
            // the adapter.
            etSearch.setText("")
        }

        // The result reuses the launching intent, so the caller gets its own extras back with the
        // updated list under the key it was read from.
        tvEnter.setOnClickListener {
            //往回传数据
            intent.putExtra("selectCommunityList",selectedCommunities)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        tvSelectedItem.setOnClickListener {
            val previewIntent = Intent(this, DistrictPreviewActivity::class.java)
            // The Boolean and String values take their matching branches below; the selection
            // travels wrapped in a SelectDistrictBO.
            val extras = arrayListOf<Pair<String, Any?>>(
                "selectDistrictBO" to SelectDistrictBO().also { bo ->
                    bo.selectCommunityList =  selectedCommunities
                },
                "isCommunity" to true,
                "title" to getString(R.string.select_community)
            )
            // put each extra with the Intent overload matching its value type
            for ((name, value) in extras) {
                // Branch order decides the overload: a String hits the String branch before
                // CharSequence, and a Bundle hits Parcelable before its own branch. Arrays are
                // cast to Serializable, and an Intent is put as a Parcelable. A
                // value matching no branch is dropped without any error.
                when (value) {
                    is Int -> previewIntent.putExtra(name, value)
                    is Byte -> previewIntent.putExtra(name, value)
                    is Char -> previewIntent.putExtra(name, value)
                    is Short -> previewIntent.putExtra(name, value)
                    is Boolean -> previewIntent.putExtra(name, value)
                    is Long -> previewIntent.putExtra(name, value)
                    is Float -> previewIntent.putExtra(name, value)
                    is Double -> previewIntent.putExtra(name, value)
                    is String -> previewIntent.putExtra(name, value)
                    is CharSequence -> previewIntent.putExtra(name, value)
                    is Parcelable -> previewIntent.putExtra(name, value)
                    is Array<*> -> previewIntent.putExtra(name, value as Serializable)
                    is ArrayList<*> -> previewIntent.putExtra(name, value)
                    is Serializable -> previewIntent.putExtra(name, value)
                    is BooleanArray -> previewIntent.putExtra(name, value)
                    is ByteArray -> previewIntent.putExtra(name, value)
                    is ShortArray -> previewIntent.putExtra(name, value)
                    is CharArray -> previewIntent.putExtra(name, value)
                    is IntArray -> previewIntent.putExtra(name, value)
                    is LongArray -> previewIntent.putExtra(name, value)
                    is FloatArray -> previewIntent.putExtra(name, value)
                    is DoubleArray -> previewIntent.putExtra(name, value)
                    is Bundle -> previewIntent.putExtra(name, value)
                    is Intent -> previewIntent.putExtra(name, value as Parcelable)
                }
            }
            // Request code 1000 is the one onActivityResult checks for.
            startActivityForResult(previewIntent, 1000)
        }
    }

    /**
     * Holds the last result list shown in the adapter.
     */
    private var searchResults = arrayListOf<DistrictCommunity>()
    //搜索列表
    private fun searchData() {
        // Kept so the background run can later check whether the text has changed since it
        // started.
        var searchText = etSearch.text.toString()
        if (searchText.isBlank()) {
            searchAdapter.setList(null)
            return
        }


        // The tree is walked on the IO dispatcher, and only the finished list returns to the main
        // thread.
        lifecycleScope.launch(Dispatchers.IO) {
            // Each run collects into its own list, which replaces the shared one on the main thread.
            val results = arrayListOf<DistrictCommunity>()

            // Regions or communities that are null are skipped. Matching is a case-sensitive
            // substring test, so the query "Park" matches "Green Park" but not "green park".
            districts.forEach { district ->
                district.relevance_region?.forEach { region ->
                    region.relevance_community?.forEach { commit ->
                        if (commit.community.contains(searchText)) {
                            results.add(commit)
                        }
                    }
                }
            }

            withContext(Dispatchers.Main) {
                // Results are dropped if the text has changed. For example, if "ab" is typed and
                // then "abc", a run for "ab" that finishes later is discarded.
                if (searchText == etSearch.text.toString()) {
                    searchResults = results
                    searchAdapter.setList(searchResults)
                }
            }
        }

    }

    override fun onSetup() {
    }


    private fun refreshSelectedCount()
    {
        if(selectedCommunities.size >0){
            tvSelectedItem.visible()
            // With 3 selected, the label reads "已选：3条".
            tvT.text = "已选：${selectedCommunities.size}条"
        }else{
            tvSelectedItem.gone()
            tvT.text = "已选："
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The preview's list replaces the selection as a whole, so removals made there take effect
        // here.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            val selectDistrictBO = data?.getSerializableExtra("selectDistrictBO") as SelectDistrictBO?
            selectDistrictBO?.let {
                selectedCommunities = it.selectCommunityList
            }
            // Rebinds every row so the check marks follow the replaced selection.
            searchAdapter.notifyDataSetChanged()
            refreshSelectedCount()
        }
    }

    /**
     * Rows read selectedCommunities and etSearch from the enclosing activity.
     */
    inner class SearchCommunityAdapter() :
        BaseQuickAdapter<DistrictCommunity, BaseViewHolder>(R.layout.item_search_district_region_community) {
        init {
            addChildClickViewIds(R.id.clSearchArea)
        }

        override fun convert(holder: BaseViewHolder, item: DistrictCommunity) {
            // The region label is hidden in every search row.
            holder.setGone(R.id.tvRegion, true)
            // Starts with the unselected drawable and switches to the selected one if any selected
            // community has the same id. The loop scans the whole list.
            var imageResource = R.drawable.shape_checkbox_selected_e5
            selectedCommunities.forEach {
                if(it.id == item.id){
                    imageResource = R.drawable.ic_item_selected
                }
            }

            holder.setImageResource(R.id.ivRegion,imageResource)

            // Passes the highlight colour, the community name and the current query to
            // SpanStringUtils.matcherSearchTitle to build the row text.
            holder.setText(
                R.id.tvCommunity,
                SpanStringUtils.matcherSearchTitle(
                    context.getColorCompat(R.color.blueGreen),
                    item.community,
                    etSearch.text.toString()
                )
            )

            holder.itemView.setOnClickListener {
                // Membership here uses contains and remove, so it depends on how DistrictCommunity
                // defines equality, while the check mark above compares ids.
                if (selectedCommunities.contains(item)) {
                    selectedCommunities.remove(item)
                } else {
                    selectedCommunities.add(item)
                }
                // Only this row is redrawn; the count label is updated separately.
                notifyItemChanged(getItemPosition(item))
                refreshSelectedCount()

            }
        }
    }

    companion object {
        /** The static entry CommunityChooseCallback hands the community-list response to. */
        @JvmStatic
        fun dispatchCommunityListResponse(activity: MultipleChooseCommunityActivity, json: String) =
            activity.onCommunityListResponse(json)
    }
}
