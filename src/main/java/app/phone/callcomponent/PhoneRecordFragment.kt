/*
 * Shows a paged, searchable list of call records fetched through PhoneRepository, with
 * pull-to-refresh, load-more, a scroll-to-top button and a search history kept in shared
 * preferences. initData wires the views and adapter, builds mRequest and starts the first load.
 * Each search, clear, history tap or refresh resets page to 1 and calls loadList, while load-more
 * raises page first. Records with no linked entry and no name get a name from device contacts,
 * which are read only when READ_CONTACTS is granted. The call icon asks for CALL_PHONE, then
 * passes the chosen number to CallPhoneComponent.
 */
package app.phone.callcomponent

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.activity.qj.phone.PhoneDetailActivity
import com.dalmevio.mse.entity.model.phone.PhoneFKVO
import com.dalmevio.mse.entity.model.phone.PhoneListDTO
import com.dalmevio.mse.entity.model.phone.PhoneListVO
import com.dalmevio.mse.entity.model.phone.PhoneSearchVO
import com.dalmevio.mse.entity.vo.ContactPhoneVO
import com.example.eallnetwork.client.base.BaseResult
import com.tencent.qcloud.tim.uikit.utils.SoftKeyBoardUtil
import com.taizou.yfsaas.R

import kotlinx.android.synthetic.main.fragment_phone_record.*

import app.approve.ui.createImageErrorView
import app.base.BaseFragment2
import app.util2.PermissionHelper
import app.phone.api.PhoneRepository
import app.ui.district.select.addAfterTextChangedListener
import app.util.getColorCompat
import app.util.showToast as toast
import app.util2.CommonUtils
import app.util2.animateScale
import app.chart.widget.LoadMoreFooter
import ui.dimension.dpToPxInt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.util.visible
import app.util.gone
import app.util.invisible
import app.util.setVisible
import app.util.putSp
import app.util.getSp

/**
 * The MainScope delegate runs only the background contacts read and is cancelled in onDestroy;
 * list requests run in lifecycleScope instead.
 */
class PhoneRecordFragment(override val mActivity: BaseActivity?) : BaseFragment2(), CoroutineScope by MainScope() {

    /**
     * One-based page index sent with each request; load-more raises it before the call and lowers
     * it again if that call fails.
     */
    private var page = 1
    /**
     * Reused for every load: searches set fkCode, and loadList writes page into it just before
     * each call; it is assigned at the end of initData.
     */
    private lateinit var mRequest: PhoneListDTO

    /**
     * Stays empty when READ_CONTACTS is not granted or the background read has not finished, and
     * then no names are filled in.
     */
    private var contacts = arrayListOf<ContactPhoneVO>()
    /**
     * Replaced from preferences each time showHistory runs, so the chip positions index into the
     * list last read.
     */
    private var history = arrayListOf<PhoneSearchVO>()

    private val repository by lazy { PhoneRepository() }
    private val callHelper by lazy { CallPhoneComponent(mActivity!!) }
    private val adapter by lazy { PhoneRecordAdapter() }

    override fun getLayoutId(): Int = R.layout.fragment_phone_record

    private fun bindViews() {
        llTitleBack.setOnClickListener { activity?.finish() }
        // The clear icon is shown only while the box holds text.
        tvSearch.addAfterTextChangedListener { s -> ivClear.setVisible(s.toString().isNotEmpty()) }
        tvSearch.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                showHistory()
            }
        }

        // A blank keyword starts no search; the listener returns false in both branches.
        tvSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val keyword = tvSearch.text.toString()
                if (keyword.isNotBlank()) {
                    mRequest.fkCode = keyword
                    page = 1
                    loadList()
                    hideKeyboard()
                    val psVO = PhoneSearchVO().apply { name = keyword }
                    saveHistory(psVO)
                } else {
                    return@setOnEditorActionListener false
                }
            }
            return@setOnEditorActionListener false
        }

        // Setting fkCode to null removes the search filter before reloading from page one.
        ivClear.setOnClickListener {
            tvSearch.setText("")
            mRequest.fkCode = null
            page = 1
            loadList()
            hideKeyboard()
        }

        // Writes the now empty list back so the next showHistory finds no entries.
        ivHistoryClear.setOnClickListener { v ->
            history.clear()
            mActivity!!.putSp("phone_history", history)
            clHistory.gone()
        }
    }

    private fun showHistory() {
        // A null value hides the panel; any other value is cast to ArrayList<PhoneSearchVO>, so
        // the stored value must have that type.
        val any = mActivity!!.getSp("phone_history", "")
        if (any == null) {
            clHistory.gone()
            history.clear()
        } else {
            history = mActivity!!.getSp("phone_history", "") as ArrayList<PhoneSearchVO>
            clHistory.setVisible(history.isNotEmpty())
            if (history.isNotEmpty()) {
                // The list stays invisible while chips show; loadList makes it visible again.
                srlList.invisible()
                // Chips are rebuilt from scratch, one TextView per entry, newest first because
                // saveHistory inserts at index zero.
                flHistory.removeAllViews()
                for (ps in history) {
                    val tv = TextView(mActivity!!)
                    tv.setBackgroundResource(R.drawable.shape_grey_round)
                    tv.setTextColor(mActivity!!.getColorCompat(R.color.color_99))
                    tv.setPadding(mActivity!!.dpToPxInt(10), mActivity!!.dpToPxInt(6), mActivity!!.dpToPxInt(10), mActivity!!.dpToPxInt(6))
                    tv.text = ps.name
                    flHistory.apply {
                        setSpacing(mActivity!!.dpToPxInt(10), mActivity!!.dpToPxInt(10))
                        addView(tv)
                        setOnLineLayoutItemListener { _, _, position -> onHistoryItemClick(position) }
                    }
                }
            }
        }
    }

    private fun onHistoryItemClick(position: Int) {
        // The clicked position maps straight to history, so chip order must match list order.
        val keyword = history[position].name
        tvSearch.setText(keyword)
        mRequest.fkCode = keyword
        page = 1
        loadList()
        hideKeyboard()
    }

    private fun hideKeyboard() {
        tvSearch.clearFocus()
        SoftKeyBoardUtil.hideKeyBoard(tvSearch)
    }

    /**
     * A keyword already in history changes nothing. A new one goes to the front and only the first
     * ten are stored: with ten saved, adding one gives eleven and indices zero to nine are
     * written, dropping the oldest.
     */
    private fun saveHistory(psVO: PhoneSearchVO) {
        val psVOS = arrayListOf<PhoneSearchVO>()
        for (ps in history) {
            if (ps.name == psVO.name) {
                psVOS.add(ps)
            }
        }
        if (psVOS.isEmpty()) {
            history.add(0, psVO)
            // Only the 10 most recent searches are stored
            var cacheHistory = arrayListOf<PhoneSearchVO>()
            if (history.size > 10) {
                for (i in 0..9) {
                    cacheHistory.add(history[i])
                }
            } else {
                cacheHistory = history
            }
            mActivity!!.putSp("phone_history", cacheHistory)
        }
    }

    private fun scrollToTop() {
        rvList.scrollToPosition(0)
        // The button is hidden only after the shrink animation ends.
        ibTop?.animateScale(0f) { ibTop?.gone() }
    }

    private fun onLoadMore() {
        page += 1
        loadList(true)
    }

    private fun onRefresh() {
        page = 1
        loadList()
    }

    private fun loadList(isLoadMore: Boolean = false) {
        clHistory.gone()
        srlList.visible()
        // The refresh spinner is shown only for a fresh load, not for load-more.
        if (!isLoadMore) {
            srlList?.isRefreshing = true
        }
        lifecycleScope.launch {
            mRequest.page = page
            when (val result = repository.getPhoneList(mRequest)) {
                is BaseResult.Success -> {
                    srlList?.isRefreshing = false
                    // Records without a linked entry and without a name take the name from the device contacts
                    if (contacts.size > 0) {
                        result.data?.list?.let { list ->
                            for (phoneVO in list) {
                                // Only records with fkId "0" or null and an empty name are filled.
                                // For callType 1 calledTel is matched, otherwise callerTel; the
                                // loops do not stop early, so the last matching contact supplies
                                // the name.
                                if ((phoneVO.fkId == "0" || phoneVO.fkId == null)) {
                                    if (phoneVO.name == "") {
                                        for (cpVO in contacts) {
                                            for (phone in cpVO.phoneList) {
                                                if (phone == (if (phoneVO.callType == 1) phoneVO.calledTel else phoneVO.callerTel)) {
                                                    phoneVO.name = cpVO.name
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Follows the page number the server reports: page one replaces the adapter
                    // data and hides the top button, any other page appends.
                    when (result.data?.pageInfo?.page) {
                        1 -> {
                            adapter.setNewInstance(result.data?.list)
                            ibTop?.gone()
                        }
                        else -> {
                            result.data?.list?.let { adapter.addData(it) }
                        }
                    }

                    // Compares the rows held to the server total: 20 held of 45 calls
                    // loadMoreComplete so more can load, 45 of 45 calls loadMoreEnd. A null total
                    // throws here.
                    if (adapter.data.size < result.data?.pageInfo?.total!!) {
                        adapter.loadMoreModule.loadMoreComplete()
                    } else {
                        adapter.loadMoreModule.loadMoreEnd()
                    }

                    // The empty view is set after every successful load.
                    adapter.setEmptyView(mActivity!!.createImageErrorView("暂无通话记录"))
                }
                is BaseResult.Error -> {
                    srlList?.isRefreshing = false
                    result.exception?.errMsg?.let { mActivity!!.toast(it) }
                    // After a failed load-more, page is lowered so the next attempt asks for the
                    // same page; a failed refresh leaves page unchanged.
                    if (isLoadMore) {
                        page -= 1
                        adapter.loadMoreModule.loadMoreFail()
                    }
                }
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Contacts are read on the IO dispatcher only when permission is already granted; the list
        // is swapped in when the read finishes.
        if (mActivity?.let { ContextCompat.checkSelfPermission(it, android.Manifest.permission.READ_CONTACTS) } == PackageManager.PERMISSION_GRANTED) {
            launch {
                withContext(Dispatchers.IO) {
                    contacts = CommonUtils.getContacts(mActivity)
                }
            }
        }

        bindViews()

        adapter.setAnimationWithDefault(BaseQuickAdapter.AnimationType.SlideInBottom)
        adapter.isAnimationFirstOnly = true
        adapter.loadMoreModule.loadMoreView = LoadMoreFooter()
        adapter.loadMoreModule.setOnLoadMoreListener(this::onLoadMore)
        adapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as PhoneListVO
            // The tapped record's documentId is passed to the detail screen.
            startActivity(Intent(activity, PhoneDetailActivity::class.java).putExtra("documentId", item.documentId))
            hideKeyboard()
        }
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as PhoneListVO
            when (view.id) {
                R.id.ivPhoneCall -> {
                    activity?.let {
                        PermissionHelper.requestPermission(it, arrayOf(android.Manifest.permission.CALL_PHONE), getString(R.string.permission_call_phone_head)) {
                            // Picks the number the same way as the name lookup in loadList.
                            val phone = when {
                                item.callType != null && item.callType == 1 -> item.calledTel
                                else -> item.callerTel
                            }

                            // Records without a linked entry (fkId "0" or blank, or fkCode blank)
                            // go to requestHarass; others pass their linked data to
                            // checkChangePhone. A null number or documentId becomes an empty
                            // string.
                            if (item.fkId == "0" || item.fkId.isNullOrBlank() || item.fkCode.isNullOrBlank()) {
                                callHelper.requestHarass(phone ?: "")
                            } else {
                                val fkvo = PhoneFKVO(item.fkId, item.fkCode, item.type)
                                callHelper.checkChangePhone(phone ?: "", item.documentId ?: "", fkvo)
                            }
                        }
                    }
                }
                R.id.tvPhoneFY -> callHelper.intentInfo(item)
            }
        }

        rvList.layoutManager = LinearLayoutManager(activity)
        rvList.adapter = adapter
        rvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val lm = recyclerView.layoutManager as LinearLayoutManager?
                val pos = lm!!.findFirstVisibleItemPosition()
                // When scrolling stops, the top button hides if the first visible row is below
                // five, otherwise it shows and scales in; the keyboard is hidden on every stop.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (pos < 5) {
                        ibTop?.animateScale(0f) { ibTop?.gone() }
                    } else {
                        ibTop?.visible()
                        ibTop?.animateScale(1f)
                    }
                    hideKeyboard()
                }
            }
        })
        ibTop?.setOnClickListener { scrollToTop() }
        srlList.setColorSchemeColors(activity?.let { it.getColorCompat(R.color.blueGreen) }!!)
        srlList.setOnRefreshListener(this::onRefresh)

        // Created before the first load; listeners bound earlier read it only after user input.
        mRequest = PhoneListDTO(mActivity!!)
        loadList()
    }

    override fun onLazyInit() {}

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the MainScope, which stops an unfinished contacts read.
        cancel()
    }
}
