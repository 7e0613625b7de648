/*
 * Shows a paged list of approval tasks for the user whose id is read from prefs, and lets that
 * user pass or reject each task in place. Tabs, the search filter returned by
 * ApproveSearchActivity and pull-to-refresh all write into the shared listRequest and pageIndex
 * and then call loadList. loadList fetches a page through ApproveRepository and either replaces or
 * appends the adapter data. Rejecting first asks the repository whether the task can still be
 * handled, then collects a reason in a dialog. Passing first asks whether a reason is required,
 * then shows either a bottom sheet for the reason and images or a plain confirm dialog, and every
 * successful pass or reject reloads from page one.
 */
package com.dalmevio.mse.activity.qj.approve

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.GridLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.activity.qj.client.detail.ClientDetailActivity
import com.dalmevio.mse.activity.qj.house.HouseDetailActivity
import com.dalmevio.mse.activity.qj.lordatec.detail.DealRentDetailActivity
import com.dalmevio.mse.entity.model.approve.ApproveListRequest
import com.dalmevio.mse.entity.model.approve.ApproveListVO
import com.dalmevio.mse.entity.model.approve.HistoryData
import com.dalmevio.mse.entity.model.approve.PassReasonDTO
import com.dalmevio.mse.entity.model.approve.PassReasonVO
import com.dalmevio.mse.entity.model.approve.RejectRequest
import com.dalmevio.mse.entity.model.approve.SortInfo
import com.dalmevio.mse.entity.model.approve.UploadData
import com.example.eallnetwork.client.base.BaseResult
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_approve_list.*
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import app.util.getColorCompat
import app.util.showToast as toast
import app.dialog.showDefaultDialog
import ui.iosdialog.IosDialog.ConfirmListener
import app.chart.widget.LoadMoreFooter as FooterLoadMoreView
import app.approve.ui.ApproveListAdapter
import app.approve.ui.ApproveRepository
import app.approve.ui.PreviewPictureFragment
import app.approve.ui.createImageErrorView
import app.ui.district.select.addAfterTextChangedListener
import app.detail.RoundRectDrawable
import java.io.File
import ui.dimension.dpToPxDefault
import app.util.visible
import app.util.gone
import app.util.setVisible
import app.util2.animateScale
import app.approve.ui.deleteFileTree
import app.approve.ui.getStorageDir
import app.approve.ui.refreshGridLayout

class ApproveListActivity : BaseVMActivity() {

    private val repository by lazy { ApproveRepository() }
    private val adapter: ApproveListAdapter by lazy { ApproveListAdapter() }
    /**
     * Page number starting at 1 and sent to getList. Any new query resets it to 1, load-more
     * increments it, and a failed load-more steps it back.
     */
    private var pageIndex = 1
    /**
     * Id read from prefs in initView and passed to every list, verify, pass and reject call.
     */
    private var fromId = ""
    /**
     * Single mutable query shared by tabs, search and paging. Each load sends its current state,
     * so filter and sort changes must be written before loadList is called.
     */
    private var listRequest = ApproveListRequest()
    /**
     * Last launched list load, kept so that a new first-page load can cancel a slower earlier one.
     */
    private var listJob: Job? = null
    /**
     * Images attached in the pass-reason sheet. Null means no images are sent, and showPassConfirm
     * sets it to null before passing.
     */
    private var uploadImages: ArrayList<UploadData>? = null

    override fun getLayoutId() = com.taizou.yfsaas.R.layout.activity_approve_list

    override fun initView(savedInstanceState: Bundle?) {
        fromId = prefs.getString("fromId", "").toString()
    }

    override fun onSetup() {
    }

    /**
     * Receives the filter chosen in ApproveSearchActivity under request 1000. All three filter
     * fields are cleared first so that only the one named by type stays set. For example, type 2
     * with code X leaves resourceCode and startId null and sets reviewTypeCode to X; any other
     * type leaves all three null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            val result =
                data?.extras?.getSerializable("result") as HistoryData
            listRequest.resourceCode = null
            listRequest.reviewTypeCode = null
            listRequest.startId = null
            when (data.extras?.getInt("type")) {
                1 -> {
                    listRequest.resourceCode = result.code
                }
                2 -> {
                    listRequest.reviewTypeCode = result.code
                }
                3 -> {
                    listRequest.startId = result.code
                }
            }
            // Setting the text fires the TextWatcher in initListeners, which resets pageIndex and
            // reloads. The filter fields are assigned above, so that reload already uses them.
            tvSearch.text = result.name
        }
    }

    override fun initData() {
        initListeners()

        // Tab order matters: onTabSelected maps positions 0 to 3 onto myapproval values 4, 2, 1
        // and 3.
        val titles = arrayListOf(
            "全部",
            "待我审批",
            "我的申请",
            "我已审批",
        )

        for (title in titles) {
            val tab = tlUnit.newTab()
            tab.text = title
            tlUnit.addTab(tab)
        }

        tlUnit.setSelectedTabIndicator(RoundRectDrawable(16f.dpToPxDefault()))
        // The listener is registered after the tabs are added, so adding them triggers no load;
        // the explicit select further down makes the first load.
        tlUnit.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Sorts are cleared so that each tab sends exactly one SortInfo. Position 2 sorts
                // on createtime and the others sort on modifytime.
                listRequest.sorts.clear()
                when (tab.position) {
                    0 -> {
                        listRequest.myapproval = 4
                        listRequest.sorts.add(SortInfo(null, "modifytime", 1, null))
                    }
                    1 -> {
                        listRequest.myapproval = 2
                        listRequest.sorts.add(SortInfo(null, "modifytime", 1, null))
                    }
                    2 -> {
                        listRequest.myapproval = 1
                        listRequest.sorts.add(SortInfo(null, "createtime", 1, null))
                    }
                    3 -> {
                        listRequest.myapproval = 3
                        listRequest.sorts.add(SortInfo(null, "modifytime", 1, null))
                    }
                }
                pageIndex = 1
                loadList()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
        // Selecting position 1 fires onTabSelected, which sets myapproval to 2 and performs the
        // initial load.
        tlUnit.getTabAt(1)?.select()
        adapter.setAnimationWithDefault(BaseQuickAdapter.AnimationType.SlideInBottom)
        adapter.isAnimationFirstOnly = true
        adapter.loadMoreModule.loadMoreView = FooterLoadMoreView()
        // Advances pageIndex before loading; loadList steps it back if that page fails.
        adapter.loadMoreModule.setOnLoadMoreListener {
            pageIndex += 1
            loadList()
        }
        // Only these four views report child clicks, and the listener below dispatches on their
        // ids.
        adapter.addChildClickViewIds(
            com.taizou.yfsaas.R.id.btReject,
            com.taizou.yfsaas.R.id.btPass,
            com.taizou.yfsaas.R.id.tvItemCode,
            com.taizou.yfsaas.R.id.tvPicture
        )
        adapter.setOnItemChildClickListener { baseQuickAdapter, view, position ->
            val item = baseQuickAdapter.getItem(position) as ApproveListVO
            when (view.id) {
                com.taizou.yfsaas.R.id.btReject -> {
                    verifyReject(item)
                }
                com.taizou.yfsaas.R.id.btPass -> {
                    checkPassReason(item)
                }
                com.taizou.yfsaas.R.id.tvItemCode -> {
                    // Navigation happens only when skip is 1. Types 1, 2 and 3 open the house,
                    // client and deal detail screens with businessId, and any other type does
                    // nothing.
                    if (item.skip == 1) {
                        when (item.type) {
                            1 -> {
                                startActivity(
                                    Intent(
                                        this,
                                        HouseDetailActivity::class.java
                                    ).putExtra(
                                        "houseId",
                                        item.businessId
                                    )
                                )
                            }
                            2 -> {
                                startActivity(
                                    Intent(
                                        this,
                                        ClientDetailActivity::class.java
                                    ).putExtra(
                                        "clientId",
                                        item.businessId
                                    )
                                )
                            }
                            3 -> {
                                DealRentDetailActivity.start(this, item.businessId)
                            }
                        }
                    }
                }
                // Opens the item's applyVoucher images in a preview fragment inside flPicture,
                // starting at index 0. Adding it to the back stack lets Back close the preview
                // instead of the activity.
                com.taizou.yfsaas.R.id.tvPicture -> {
                    val bundle = Bundle()
                    bundle.putInt("PHOTO_POSITION", 0)
                    bundle.putSerializable(
                        "phone_list",
                        item.applyVoucher
                    )
                    val previewPictureFragment = PreviewPictureFragment()
                    previewPictureFragment.arguments = bundle
                    supportFragmentManager
                        .beginTransaction()
                        .replace(com.taizou.yfsaas.R.id.flPicture, previewPictureFragment)
                        .addToBackStack(null)
                        .commit()
                }
            }
        }
        rvList.layoutManager = LinearLayoutManager(this)
        rvList.adapter = adapter

        rvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            // When scrolling stops, the back-to-top button hides (scales to 0, then gone) while
            // the first visible row is among the first five positions. Otherwise it becomes
            // visible and scales up. For example, a first visible position of 3 hides it and 12
            // shows it.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        if (firstVisibleItemPosition < 5) {
                            ibTop.animateScale(0f) { ibTop.gone() }
                        } else {
                            ibTop.visible()
                            ibTop.animateScale(1f)
                        }
                    }
                }
            }
        })
        ibTop.setOnClickListener {
            scrollToTop()
        }
        srlList.setColorSchemeColors(this.getColorCompat(com.taizou.yfsaas.R.color.blueGreen))
        // Pull-to-refresh reloads page one with isRefresh true, so loadList skips the loading
        // dialog because the swipe indicator already shows progress.
        srlList.setOnRefreshListener {
            pageIndex = 1
            loadList(true)
        }
    }

    private fun initListeners() {
        llTitleBack.setOnClickListener {
            finish()
        }
        // Passes the current filter text as the keyword; the result comes back in onActivityResult
        // under request code 1000.
        tvSearch.setOnClickListener {
            startActivityForResult(
                Intent(this, ApproveSearchActivity::class.java).putExtra(
                    "keyword",
                    tvSearch.text.toString()
                ), 1000
            )
        }
        tvSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Any change to the filter text restarts from page one, including the changes made by
            // onActivityResult and ivClear. Blank text clears all three filter fields, so emptying
            // the field removes the filter.
            override fun afterTextChanged(s: Editable?) {
                ivClear.setVisible(tvSearch.text.isNotEmpty())
                if (tvSearch.text.isNullOrBlank()) {
                    listRequest.resourceCode = null
                    listRequest.reviewTypeCode = null
                    listRequest.startId = null
                }
                pageIndex = 1
                loadList()
            }
        })
        // Emptying the text runs afterTextChanged, which drops the filters and reloads.
        ivClear.setOnClickListener {
            tvSearch.text = ""
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the h5pic folder under the storage dir when the screen is destroyed.
        deleteFileTree(File(getStorageDir() + "/h5pic/"))
    }

    /**
     * Fetches page pageIndex with listRequest. Page one replaces the list and scrolls to the top,
     * while later pages are appended. isRefresh only suppresses the loading dialog.
     */
    private fun loadList(isRefresh: Boolean = false) {
        if (pageIndex == 1 && !isRefresh) loadingDialog.show()
        // A new first-page query cancels any earlier load, so a stale response cannot overwrite
        // newer results; load-more requests do not cancel.
        if (pageIndex == 1) listJob?.cancel()
        listJob = lifecycleScope.launch {
            // ensureActive right after the fetch stops a job that was cancelled in the meantime
            // from touching the adapter.
            when (val result = repository.getList(pageIndex, fromId, listRequest).also { ensureActive() }) {
                is BaseResult.Success -> {
                    loadingDialog.dismiss()
                    srlList?.isRefreshing = false
                    if (pageIndex == 1) {
                        adapter.setNewInstance(result.data?.data)
                        scrollToTop()
                    } else {
                        result.data?.data?.let { adapter.addData(it) }
                    }
                    // Decides whether more pages remain. For example, with 20 rows loaded and
                    // itemCount 21, 21 - 1 = 20 is less than a totalSize of 35, so load-more stays
                    // enabled. Once 35 rows are loaded, 35 is not less than 35, so loading ends.
                    if (adapter.itemCount - 1 < result.data?.totalSize!!) {
                        adapter.loadMoreModule.loadMoreComplete()
                    } else {
                        adapter.loadMoreModule.loadMoreEnd()   //数据全部加载完毕
                    }
                    // The empty view is set inside the success branch, so it appears only after a
                    // load has succeeded.
                    adapter.setEmptyView(
                        this@ApproveListActivity.createImageErrorView("暂无审批内容", com.taizou.yfsaas.R.color.whiteF5)
                    )
                }
                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                    srlList?.isRefreshing = false
                    result.exception?.errMsg?.also { toast(it) }
                    // A failed load-more undoes its pageIndex increment, so the next attempt asks
                    // for the same page. A failed first page leaves the list as it was.
                    if (pageIndex > 1) {
                        pageIndex -= 1
                        adapter.loadMoreModule.loadMoreFail()
                    }
                }
            }
        }
    }

    /**
     * Before showing the reject dialog, calls verifyPass to ask whether this task can still be
     * handled for fromId. A result other than true shows a toast and reloads the list from page
     * one instead.
     */
    private fun verifyReject(item: ApproveListVO) {
        loadingDialog.show()
        lifecycleScope.launch {
            when (val result = repository.verifyPass(fromId, item.actTaskId)) {
                is BaseResult.Success -> {
                    loadingDialog.dismiss()
                    if (result.data == true) {
                        showRejectDialog(item)
                    } else {
                        toast("该审批已被其他人处理")
                        pageIndex = 1
                        loadList()
                    }
                }
                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                    result.exception?.errMsg?.also { toast(it) }
                }
            }
        }
    }

    private fun scrollToTop() {
        rvList.scrollToPosition(0)
        ibTop.animateScale(0f) { ibTop.gone() }
    }

    /**
     * The reject dialog can't be closed by an outside touch or Back; only cancel, or confirm with
     * a non-blank reason, closes it. The counter shows the current text length over 200.
     */
    private fun showRejectDialog(item: ApproveListVO) {
        val dialogView =
            LayoutInflater.from(this).inflate(com.taizou.yfsaas.R.layout.dialog_reject_view, null)
        val rejectDialog = Dialog(this, com.taizou.yfsaas.R.style.IOSDialog)
        rejectDialog.setContentView(dialogView)
        rejectDialog.setCanceledOnTouchOutside(false)
        rejectDialog.setCancelable(false)
        rejectDialog.show()
        dialogView.findViewById<EditText>(com.taizou.yfsaas.R.id.etContent).addAfterTextChangedListener {
            dialogView.findViewById<TextView>(com.taizou.yfsaas.R.id.tvCount).text =
                it?.length.toString() + "/200"
        }
        dialogView.findViewById<TextView>(com.taizou.yfsaas.R.id.tv_cancel).setOnClickListener {
            rejectDialog.dismiss()
        }
        // A blank reason keeps the dialog open and shows a toast. Otherwise the dialog closes
        // before the request is sent, and reject shows its own loading dialog.
        dialogView.findViewById<TextView>(com.taizou.yfsaas.R.id.tv_confirm).setOnClickListener {
            val etRejectReason =
                dialogView.findViewById<EditText>(com.taizou.yfsaas.R.id.etContent).text.toString()
            when {
                etRejectReason.isBlank() -> {
                    toast("请填写驳回原因")
                }
                else -> {
                    rejectDialog.dismiss()
                    val data = RejectRequest().apply {
                        actProcDefId = item.actProcDefId
                        actProcInstId = item.actProcInstId
                        actTaskId = item.actTaskId
                        rejectReason = etRejectReason
                    }
                    reject(data)
                }
            }
        }
    }

    /**
     * Asks passReason, using the item's actProcDefId, whether a pass reason is required. True
     * opens the bottom sheet; false or a null result falls back to the simple confirm dialog.
     */
    private fun checkPassReason(item: ApproveListVO) {
        loadingDialog.show()
        lifecycleScope.launch {
            val data = PassReasonDTO(arrayListOf(item.actProcDefId))
            when (val result = repository.passReason(data)) {
                is BaseResult.Success -> {
                    loadingDialog.dismiss()
                    val passReason = result.data
                    if (passReason?.passReasonRequired == true) {
                        showPassReasonDialog(item, passReason)
                    } else {
                        showPassConfirm(item)
                    }
                }
                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                    result.exception?.errMsg?.also { toast(it) }
                }
            }
        }
    }

    /**
     * Sends the reject and, on success, reloads the list from page one; on error it only shows the
     * message.
     */
    private fun reject(data: RejectRequest) {
        loadingDialog.show()
        lifecycleScope.launch {
            when (val result = repository.handleReject(fromId, data)) {
                is BaseResult.Success -> {
                    loadingDialog.dismiss()
                    toast("该审批已驳回")
                    pageIndex = 1
                    loadList()
                }
                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                    result.exception?.errMsg?.also { toast(it) }
                }
            }
        }
    }

    /**
     * Bottom sheet for a pass that needs a reason. The image area is shown only when imageCheck is
     * true, and images are mandatory only when imageRequired is also true.
     */
    private fun showPassReasonDialog(item: ApproveListVO, passReason: PassReasonVO?) {
        val dialog = BottomSheetDialog(this, com.taizou.yfsaas.R.style.BottomSheetEdit)
        val contentView =
            LayoutInflater.from(this)
                .inflate(com.taizou.yfsaas.R.layout.dialog_bottom_pass_reason, null)
        dialog.setContentView(contentView)
        dialog.window?.apply {
            // Makes the sheet's container background transparent so that the inflated layout's own
            // background shows.
            findViewById<View>(com.taizou.yfsaas.R.id.design_bottom_sheet).setBackgroundResource(
                android.R.color.transparent
            )
        }
        contentView
            .findViewById<ImageButton>(com.taizou.yfsaas.R.id.ibtClose)
            .setOnClickListener {
                dialog.dismiss()
            }
        contentView.findViewById<Button>(com.taizou.yfsaas.R.id.btSheetEnter)
            .setOnClickListener {
                val etReContent =
                    contentView.findViewById<EditText>(com.taizou.yfsaas.R.id.etReContent).text.toString()
                // Checks run in order. A blank reason blocks first; then, if images are required
                // and none were added, a toast blocks. Otherwise pass sends the reason and any
                // images.
                when {
                    etReContent.isBlank() -> {
                        toast("请填写通过原因")
                    }
                    passReason?.imageCheck == true && passReason.imageRequired -> {
                        if (uploadImages.isNullOrEmpty()) {
                            toast("请选择图片说明")
                            return@setOnClickListener
                        }
                        pass(item, etReContent, dialog)
                    }
                    else -> {
                        pass(item, etReContent, dialog)
                    }
                }
            }
        contentView.findViewById<EditText>(com.taizou.yfsaas.R.id.etReContent)
            .addAfterTextChangedListener {
                contentView.findViewById<TextView>(com.taizou.yfsaas.R.id.tvReCount).text =
                    "${it?.length}/200"
            }

        contentView.findViewById<LinearLayout>(com.taizou.yfsaas.R.id.l_pic)
            .setVisible(passReason?.imageCheck == true)
        // A fresh list is created for each sheet so that images from an earlier sheet are not
        // sent. refreshGridLayout receives the same list instance that pass later reads.
        uploadImages = ArrayList()
        val glPicture = contentView.findViewById<GridLayout>(com.taizou.yfsaas.R.id.glPicture)
        refreshGridLayout(this, glPicture, uploadImages!!)

        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * Confirm dialog for a pass that needs no reason.
     */
    private fun showPassConfirm(item: ApproveListVO) {
        showDefaultDialog(
            this,
            "确认审批通过吗？",
            "通过后，审批结果将无法更改",
            "确认通过",
            "取消",
            object : ConfirmListener {
                override fun onConfirm(dialog: Dialog?) {
                    dialog?.dismiss()
                    // Clearing uploadImages makes pass send no image list, even if an earlier
                    // sheet left images behind.
                    uploadImages = null
                    pass(item)
                }
            },
            null
        )
    }

    /**
     * Builds the same RejectRequest type used for rejects, with the pass reason in rejectReason
     * (null on the confirm path). Images are sent as their ossPath values; when uploadImages is
     * null or empty, image stays unset.
     */
    private fun pass(item: ApproveListVO, etReContent: String? = null, dialog: BottomSheetDialog? = null) {
        loadingDialog.show()
        val data = RejectRequest().apply {
            actProcDefId = item.actProcDefId
            actProcInstId = item.actProcInstId
            actTaskId = item.actTaskId
            rejectReason = etReContent
        }
        if (!uploadImages.isNullOrEmpty()){
            data.image = ArrayList()
            uploadImages!!.forEach {
                data.image!!.add(it.ossPath!!)
            }
        }
        lifecycleScope.launch {
            when (val result = repository.handlePass(fromId, data)) {
                is BaseResult.Success -> {
                    loadingDialog.dismiss()
                    // The sheet is dismissed only on success, so after an error the entered reason
                    // and images remain and the user can retry.
                    dialog?.dismiss()
                    toast("该审批已通过")
                    pageIndex = 1
                    loadList()
                }
                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                    result.exception?.errMsg?.also { toast(it) }
                }
            }
        }
    }
}
