/*
 * Lets the user pick one person from a department's user list and submit that person, with a
 * refusal reason, for an order. initView loads the first page, and initData wires up the list, the
 * search box, paging and the submit button. Every search goes through searchData, which reads
 * pageNum and the search text and fills or extends the adapter. selectedIndex is shared by the
 * activity and the adapter: it is cleared before each search, and the submit button reads the
 * chosen item through it.
 */
package com.dalmevio.mse.activity.qj.look_house

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.chart.widget.LoadMoreFooter
import app.dialog.ActivityRouter
import app.dialog.ClickThrottle
import app.jalrotix.api.JalroTixRepository
import app.ui.district.select.addAfterTextChangedListener
import app.util.loadRoundedImage
import app.util.showToast as toast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.dto.JalroTixOrderRefuseDTO
import com.dalmevio.mse.entity.dto.SearchUserDTO
import com.dalmevio.mse.entity.vo.look_house.UserInfoVO
import com.example.eallnetwork.client.base.BaseResult
import com.taizou.yfsaas.R
import kotlinx.android.synthetic.main.activity_search_people.*
import kotlinx.coroutines.launch
import app.dialog.hideKeyboard

class JalroTixChooseActivity : BaseVMActivity() {
    /**
     * Adapter position of the chosen person, or -1 when nobody is chosen; only updateSelection
     * writes it.
     */
    private var selectedIndex = -1

    private val repository by lazy {
        JalroTixRepository()
    }

    private val adapter by lazy {
        SearchPeopleAdapter()
    }

    /**
     * Page that the next searchData call requests. Editing or clearing the search resets it to 1,
     * load-more increments it, and a failed later page steps it back.
     */
    var pageNum = 1

    /**
     * Incremented on each search, and any response whose captured token no longer matches is
     * dropped. Example: typing "a" and then "ab" gives tokens 1 and 2, so a late reply for token 1
     * is ignored.
     */
    private var searchToken = 0

    /**
     * Debounce for the search box; each edit cancels the pending timer, so only text left
     * unchanged for 300 ms starts a search.
     */
    private var countDownTimer: CountDownTimer? = null

//  自定义布局，内部刷新绑定数据
    inner class SearchPeopleAdapter :
        BaseQuickAdapter<UserInfoVO, BaseViewHolder>(R.layout.item_search_people),
        LoadMoreModule {
        /**
         * Full bind: the check mark shows only on the row whose position equals selectedIndex.
         */
        override fun convert(holder: BaseViewHolder, item: UserInfoVO) {
            holder.setText(R.id.tvItemTitle, item.username)
            holder.setText(R.id.tvItemSubTitle, item.dept_name)
            holder.getView<ImageView>(R.id.imIcon).loadRoundedImage(holder.itemView.context, item.avatar, 8f,
                R.drawable.default_head, R.drawable.default_head)
            holder.setVisible(R.id.ivSelect, holder.layoutPosition == selectedIndex)
        }

        /**
         * Partial bind that receives updateSelection's payloads; with no payload it falls back to
         * the full bind.
         */
        override fun convert(
            holder: BaseViewHolder,
            item: UserInfoVO,
            payloads: List<Any>
        ) {
            super.convert(holder, item, payloads)
            if (payloads.isEmpty()) {
                convert(holder, item)
            } else {
                // payload 1 clears the previous selection, any other payload marks the new one
                if (payloads[0] == 1) {
                    holder.setGone(R.id.ivSelect, true)
                } else {
                    holder.setVisible(R.id.ivSelect, true)
                }
            }
        }

        /**
         * Moves the check mark with two payload updates. Example: with row 3 chosen, tapping row 5
         * hides row 3's mark, shows row 5's and stores 5. Tapping the chosen row returns early, so
         * it stays selected.
         */
        fun updateSelection(index: Int) {
            if (index == selectedIndex) {
                return
            }
            notifyItemChanged(selectedIndex, 1)
            notifyItemChanged(index, 2)
            selectedIndex = index
        }
    }


    override fun initView(savedInstanceState: Bundle?) {
        pageNum = 1
        searchData()
    }

    fun searchData() {
        // Clears the selection because the rows are about to be replaced or extended.
        adapter.updateSelection(-1)
        // Captured so that the coroutine compares and rolls back the page it actually requested,
        // even if pageNum changes meanwhile.
        val page = pageNum
        val token = ++searchToken
        lifecycleScope.launch {
            when (val result = repository.searchDeptUsers(SearchUserDTO(this@JalroTixChooseActivity,
                department_id = intent.getStringExtra("dept_id")!!,
                keyword = etSearch.text.toString(), page = page))) {
                is BaseResult.Success -> {
                    loadingDialog.dismiss()
                    // The dialog is dismissed before the stale check, so an outdated reply still
                    // closes it.
                    if (token != searchToken) return@launch

                    val list = result.data?.data
                    // An empty first page clears the list and shows the empty view; an empty later
                    // page ends paging.
                    if (list.isNullOrEmpty()) {
                        if (page == 1) {
                            adapter.setNewInstance(null)
                        } else {
                            adapter.loadMoreModule.loadMoreEnd()
                        }
                    } else {
                        if (page == 1) {
                            adapter.setNewInstance(list!!.toMutableList())
                        } else {
                            adapter.addData(list!!)
                        }
                        // Compares the total row count, not this page's size, with 20. Example: a
                        // first page of 12 ends paging; pages of 20 and then 5 give 25, so another
                        // load is still allowed.
                        if (adapter.data.size < 20) {
                            adapter.loadMoreModule.loadMoreEnd()
                        } else {
                            adapter.loadMoreModule.loadMoreComplete()
                        }
                    }
                }

                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                    if (token != searchToken) return@launch
                    result.exception?.errMsg?.let { toast(it) }
                    // A failed later page rolls pageNum back so that the retry asks for the same
                    // page; a failed first page leaves the list as it is.
                    if (page > 1) {
                        pageNum = page - 1
                        adapter.loadMoreModule.loadMoreFail()
                    }
                }

                else -> {}
            }

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_search_people
    }

    override fun initObserver() {
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.activity_close)
    }

    override fun initData() {
        // Both extras are force-unwrapped only at submit, so a missing value throws there and not
        // on open.
        val refuse_reason = intent.getStringExtra("refuse_reason")

        val order_num = intent.getStringExtra("order_num")

        rvSearchList.layoutManager = LinearLayoutManager(this)
        rvSearchList.adapter = adapter
        adapter.setEmptyView(R.layout.layout_empty_view)
        // Selecting a row also hides the keyboard.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.updateSelection(position)
            hideKeyboard(this, currentFocus)
        }

        adapter.loadMoreModule.loadMoreView = LoadMoreFooter()
        adapter.loadMoreModule.setOnLoadMoreListener {
            pageNum += 1
            searchData()
        }

        //清除搜索框文案
        ivClear.setOnClickListener {
            etSearch.setText("")
            pageNum = 1
            searchData()
        }
        imClose.setOnClickListener {
           finish()
        }

        // Each edit toggles the clear icon and restarts the 300 ms timer, which then searches from
        // page 1.
        etSearch.addAfterTextChangedListener {
            ivClear.visibility = if (it.toString().isNullOrBlank()) View.GONE else View.VISIBLE
            countDownTimer?.cancel()
            countDownTimer = object : CountDownTimer(300, 300) {
                override fun onFinish() {
                    pageNum = 1
                    searchData()
                }

                override fun onTick(millisUntilFinished: Long) {

                }
            }.start()
        }

        btChange.setOnClickListener {
            // nothing to submit until a person is selected
            if (selectedIndex < 0) {
                return@setOnClickListener
            }

            // Repeated taps are dropped by ClickThrottle, so only one request is sent.
            if (!ClickThrottle.isFastClick()){
                loadingDialog.show()
                lifecycleScope.launch {
                    // Sends the order number, the literal "1", the chosen user's id and the
                    // refusal reason.
                    when (val result =
                        repository.visitRefuse(JalroTixOrderRefuseDTO(this@JalroTixChooseActivity,order_num!!,"1",adapter.getItem(selectedIndex).id,refuse_reason!!))) {
                        is BaseResult.Success -> {
                            loadingDialog.dismiss()

                            toast("提交成功")

                            // Returns to JalroTixActivity when the router can reach it, otherwise
                            // goes back one step.
                            if (!ActivityRouter.getInstance().returnToActivity(JalroTixActivity::class.java,
                                    1000, Intent())){
                                onBackPressed()
                            }
                        }

                        is BaseResult.Error -> {
                            loadingDialog.dismiss()
                            result.exception?.errMsg?.let { toast(it) }
                            // Error code -101 leaves the screen the same way a success does, after
                            // its message is shown.
                            if (result.exception?.code == -101){
                                if (!ActivityRouter.getInstance().returnToActivity(JalroTixActivity::class.java,
                                        1000, Intent())){
                                    onBackPressed()
                                }
                            }
                        }

                        else -> {}
                    }

                }
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a pending debounce so searchData doesn't run after the activity is destroyed.
        countDownTimer?.cancel()
    }

}
