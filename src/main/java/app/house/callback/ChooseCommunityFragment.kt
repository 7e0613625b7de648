/*
 * Lets the user pick a community in one of two ways: by browsing district, region and community
 * lists in DistrictView, or by typing a filter into a search box. The whole district tree is
 * requested once in initData and kept in districts. Browsing reads from that tree through
 * DistrictView, while searching walks it on an IO coroutine and sends matches to searchAdapter on
 * the main thread. Either kind of pick builds a CommunityJson, hands it to the host
 * HouseOperationBasicActivity and removes the fragment. The cancel button's action depends on the
 * mode: in search mode it goes back to browsing, otherwise it closes the fragment.
 */
package app.house.callback

import android.os.Bundle
import android.os.CountDownTimer
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.activity.qj.house.operation.HouseOperationBasicActivity
import com.dalmevio.mse.activity.qj.house.view.DistrictView
import com.dalmevio.mse.entity.vo.house.CommunityJson
import com.dalmevio.mse.entity.vo.lordatec.District
import com.dalmevio.mse.entity.vo.lordatec.DistrictCommunity
import com.dalmevio.mse.entity.vo.lordatec.DistrictRegion
import com.dalmevio.mse.entity.vo.lordatec.DistrictResponse
import com.taizou.yfsaas.R
import com.tencent.qcloud.tim.uikit.utils.SoftKeyBoardUtil
import com.tencent.qcloud.tim.uikit.utils.SpanStringUtils
import app.base.BaseFragment2
import app.file.JsonUtils
import app.jalrotix.api.JalroTixRepository
import app.ui.district.select.addAfterTextChangedListener
import app.util.getColorCompat
import app.util2.requestFromFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.util.visible
import app.util.gone

class ChooseCommunityFragment : BaseFragment2() {
    private val searchStore: JalroTixRepository by lazy { JalroTixRepository() }
    /**
     * Debounce for typing: each text change cancels this timer and starts a new one.
     */
    private var searchTimer: CountDownTimer? = null
    /**
     * The running filter coroutine, kept so that a newer search can cancel it before it posts
     * stale results.
     */
    private var searchJob: Job? = null
    /**
     * Stays empty until the community list has loaded, so a search run before then finds nothing.
     */
    private var districts: ArrayList<District> = arrayListOf()
    private var communities: ArrayList<CommunityJson> = arrayListOf()
    private val searchAdapter by lazy { CommunityAdapter2() }
    /**
     * Looked up from the fragment's view on first access, and that first result is kept for every
     * later access.
     */
    private val districtView by lazy { view?.findViewById<DistrictView>(R.id.districtView) }


    //关闭弹框
    private fun onCloseClick(view: View) = closeFragment()
    private fun onCancelClick(view: View) = closeFragment()
    private fun closeFragment() {      //关闭fragment
        // If the fragment is no longer attached to an activity, the safe-call chain does nothing.
        // The same slide animations are used for enter, exit and back-stack pop.
        activity?.supportFragmentManager?.beginTransaction()
            ?.setCustomAnimations(
                R.anim.fragment_right_in,
                R.anim.fragment_right_out,
                R.anim.fragment_right_in,
                R.anim.fragment_right_out
            )
            ?.remove(this@ChooseCommunityFragment)
            ?.commit()
    }


    //条目的点击
    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The host activity must be a HouseOperationBasicActivity, or the cast throws.
        val item = searchAdapter.getItem(position)
        (activity as HouseOperationBasicActivity).onCommunitySelected(item)
        closeFragment()
    }


    private fun onSearchFocusChanged(view: View, hasFocus: Boolean) {
        // Only gaining focus switches to search mode. It also rebinds cancel, so the first tap on
        // cancel leaves search mode instead of closing the fragment.
        if (hasFocus) {
            requireView().findViewById<View>(R.id.rvSearchList).visible()
            requireView().findViewById<View>(R.id.tvChoose).gone()
            districtView?.gone()
            requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener { showChooseMode(it) }
        }
    }

    private fun showChooseMode(view: View) {
        requireView().findViewById<View>(R.id.rvSearchList).gone()
        requireView().findViewById<View>(R.id.tvChoose).visible()
        districtView?.visible()
        // Back in browse mode, cancel closes the fragment again.
        requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener { onCancelClick(it) }
    }

    /**
     * 搜索
     */
    private fun onSearchEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Both paths return false, so the editor action is not marked as consumed.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchData()
            SoftKeyBoardUtil.hideKeyBoard(this.view?.findViewById<EditText>(R.id.etSearch))
            return false
        }
        return false
    }


    private fun onClearClick(view: View) {
        // Clearing the text also fires the text listener, which schedules a debounced search. The
        // direct call empties the list at once.
        requireView().findViewById<EditText>(R.id.etSearch).setText("")
        searchData()
    }

    /**
     * 行政区域管理中小区点击
     */
    private fun onDistrictCommunityClick(
        districtView: DistrictView,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        districtView.selectCommunity(position)
        // Only the first entry of each selection list is used, and the casts assume DistrictView
        // returns these entity types.
        val region = districtView.getSelectRegionData()[0] as DistrictRegion
        val district = districtView.getSelectDistrictData()[0] as District
        val community = adapter.getItem(position) as DistrictCommunity
        // The argument order is district name and id, region name and id, then community name and
        // id, the same as in searchData.
        val communityJson = CommunityJson(district.district, district.id,
            region.region, region.id, community.community, community.id)
        (activity as HouseOperationBasicActivity).onCommunitySelected(communityJson)
        closeFragment()
    }


    private fun searchData() {
        val filterText = requireView().findViewById<EditText>(R.id.etSearch).text.toString()
        // The old job is cancelled in both branches, so a slower earlier search cannot overwrite a
        // newer or cleared result.
        searchJob?.cancel()
        if (filterText.isBlank()) {
            // The list is emptied, but the view stays in search mode.
            searchAdapter.setList(null)
        } else {

            requireView().findViewById<View>(R.id.rvSearchList).visible()
            requireView().findViewById<View>(R.id.tvChoose).gone()
            districtView?.gone()
            // The match uses case-sensitive contains: the filter "Park" matches "Lake Park" but
            // not "lake park". Districts without regions and regions without communities are
            // skipped, and return@forEach acts like continue.
            searchJob = lifecycleScope.launch(Dispatchers.IO) {
                val results = arrayListOf<CommunityJson>()
                districts.forEach { district ->
                    district.relevance_region?.forEach { region ->
                        val regionCommunities = region.relevance_community ?: return@forEach
                        regionCommunities.forEach { community ->
                            if (!community.community.contains(filterText)) {
                                return@forEach
                            }
                            val communityJson =
                                CommunityJson(district.district, district.id,
                                    region.region, region.id,
                                    community.community, community.id)
                            results.add(communityJson)
                        }
                    }
                }
                // The results are published on the main thread because the adapter and its views
                // may only be touched there.
                withContext(Dispatchers.Main) {
                    communities = results
                    searchAdapter.setList(communities)
                }
            }
        }

    }


    private fun loadAllCommunities() {
        (activity as BaseVMActivity).loadingDialog.show()
        // No parameters are sent. The loading dialog shown above is dismissed in
        // onCommunitiesLoaded.
        requestFromFragment("/data/getAllCommunityList",
            null,
            { onCommunitiesLoaded(it) })

    }

    private fun onCommunitiesLoaded(json: String) {
        (activity as BaseVMActivity).loadingDialog.dismiss()
        val response = JsonUtils.fromJson(json, DistrictResponse::class.java)
        // The tree sits two levels down in the response, and it replaces any earlier districts.
        districts = response.data.data
        districtView?.setDistrictData(districts)
    }


    override fun initData(bundle: Bundle?) {
        loadAllCommunities()
    }

    override fun initView() {
        requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener { onCloseClick(it) }
        val rvSearchList = requireView().findViewById<RecyclerView>(R.id.rvSearchList)
        rvSearchList.layoutManager = LinearLayoutManager(activity)
        rvSearchList.adapter = searchAdapter
        searchAdapter.setOnItemClickListener { adapter, view, position ->
            onItemClick(adapter, view, position)
        }
        requireView().findViewById<EditText>(R.id.etSearch).addAfterTextChangedListener {
            // The clear icon shows only while the text is non-blank.
            requireView().findViewById<ImageView>(R.id.ivClear).visibility =
                if (it.toString().isBlank()) View.GONE else View.VISIBLE
            searchTimer?.cancel()
            // With a 500 ms countdown and an empty onTick, only onFinish matters. Typing "a", "b",
            // "c" 100 ms apart cancels the first two timers, so one search runs 500 ms after "c".
            searchTimer = object : CountDownTimer(500, 500) {
                override fun onTick(millisUntilFinished: Long) {}
                override fun onFinish() {
                    searchData()
                }
            }.start()
        }
        requireView().findViewById<EditText>(R.id.etSearch).setOnFocusChangeListener { v, hasFocus -> onSearchFocusChanged(v, hasFocus) }
        requireView().findViewById<EditText>(R.id.etSearch).setOnEditorActionListener { v, actionId, event ->
            onSearchEditorAction(v, actionId, event)
        }
        requireView().findViewById<ImageView>(R.id.ivClear).setOnClickListener { onClearClick(it) }
        // If the lookup found no DistrictView, browse-mode clicks are never wired.
        districtView?.let {
            it.setCommunityItemClickListener { adapter, view, position ->
                onDistrictCommunityClick(it, adapter, view, position)
            }
        }

    }


    override fun onLazyInit() {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_choose_community
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a pending debounce so searchData is not called after the fragment is destroyed.
        searchTimer?.cancel()
    }


    inner class CommunityAdapter2 : BaseQuickAdapter<CommunityJson, BaseViewHolder>(R.layout.item_search_community) {
        override fun convert(holder: BaseViewHolder, item: CommunityJson) {
            val text = item.community
            val color = context.getColorCompat(R.color.blueGreen)
            // The highlight uses the live search text at bind time, so rows bound after a text
            // change already show the new query.
            holder.setText(
                R.id.tvCommunity, SpanStringUtils.matcherSearchTitle(
                    color,
                    text,
                    requireView().findViewById<EditText>(R.id.etSearch).text.toString()
                )
            )

        }
    }

    companion object {
        /** The static entry StringResultCallback hands the community-list response to. */
        @JvmStatic
        fun onCommunitiesResponse(owner: ChooseCommunityFragment, json: String) = owner.onCommunitiesLoaded(json)
    }
}
