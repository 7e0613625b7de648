/*
 * Hosts two house lists, sale and rent, in a pager under a tab bar, and sends every per-item and
 * batch action on them to the store repository. Tapping an item opens a bottom sheet that leads to
 * pin, unpin or remove confirmations. Each confirmed request runs in lifecycleScope and, on
 * success, resets the affected list to page 1 and reloads it. A menu switches both lists into a
 * selection mode whose combined count drives the remove button, and a batch removal deletes all
 * selections in one request. initData must run before any handler, since it assigns saleFragment
 * and rentFragment, which they all read.
 */
package com.dalmevio.mse.activity.qj.house_store

import android.app.Dialog
import android.content.Intent
import android.graphics.Canvas
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Bundle
import android.util.Patterns
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.activity.qj.house_store.filter.HouseFilterActivity
import com.dalmevio.mse.entity.dto.DecisionDTO
import com.dalmevio.mse.entity.dto.HouseStoreSetTopDTO
import com.dalmevio.mse.entity.dto.ShareDto
import com.dalmevio.mse.entity.vo.HouseStoreLimitNumVO
import com.dalmevio.mse.entity.vo.house.HouseVO
import com.dalmevio.mse.entity.vo.share.ShareHouseStoreVO
import com.dalmevio.mse.view.HackyViewPager
import com.example.eallnetwork.client.base.BaseResult
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.taizou.yfsaas.R
import com.zyyoona7.popup.EasyPopup
import app.model.EventMessage
import app.dialog.showDialog
import app.util.getColorCompat
import app.util.showToast as toast
import ui.iosdialog.IosDialog
import app.house.adapter.HouseSelectAdapter
import app.house.adapter.StoreHouseAdapter
import app.share.dialog.ShareBottomDialog
import app.house.store.StoreHouseListFragment
import app.net.store.api.HouseStoreRepository
import app.detail.RoundRectDrawable
import app.chart.widget.TabFragmentAdapter
import app.net.request.FailureCallback
import app.net.request.SuccessCallback
import kotlinx.coroutines.launch
import ui.dimension.dpToPxDefault
import app.util.visible
import app.util.gone
import app.util.invisible
import app.util.setVisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment

/**
 * @description : 房源置顶
 */

class HouseStoreActivity : BaseVMActivity() {
    /**
     * Created on first use; every pin, unpin, delete, share and decision request goes through this
     * one instance.
     */
    private val storeRepository by lazy { HouseStoreRepository() }
    /**
     * Assigned in initData with the two list fragments in sale-then-rent order, so pager position
     * and tab index match.
     */
    private lateinit var mPagerAdapterV2: TabFragmentAdapter

    override fun onSetup() {
    }

    /**
     * Opts in to the event delivery handled by onReceiveEvent below.
     */
    override fun isEventBusEnabled(): Boolean {
        return true
    }
    /**
     * Cached after the first successful share request, so later menu share taps open the preview
     * without another request; null until then.
     */
    private var shareHouseStoreVO: ShareHouseStoreVO? = null
    /**
     * Both lateinit fragments are set in initData; reading either one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var saleFragment: StoreHouseListFragment
    lateinit var rentFragment: StoreHouseListFragment
    /**
     * Rebuilt on each tap of the more icon and kept here so the menu item handlers can dismiss it.
     */
    private var menuPopup:EasyPopup?=null
    /**
     * Updated from the tab listener with the selected position, 0 for sale and 1 for rent, and
     * passed to the filter screen.
     */
    private var houseType=0                         //列表分类
    /**
     * Pin limit shown in the set-top confirm text; stays "3" unless the decision request in
     * initData returns a non-null num.
     */
    private var limitNum ="3"

    override fun getLayoutId(): Int {
        return R.layout.activity_house_store
    }


    override fun initView(savedInstanceState: Bundle?) {

    }
    /**
     * Builds the per-item action sheet. listType comes from the adapter that raised the action, 0
     * for sale and 1 for rent, and is passed on so that only the matching list reloads afterwards.
     */
    private fun showBottomDialog(
        houseVO: HouseVO, listType: Int,
    ) {
        val dialog = BottomSheetDialog (this)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_bottom_house_store, null)
        dialog.setContentView(view)
        // The sheet container is made transparent so the inflated layout's own background shows;
        // this step is skipped when the dialog has no window.
        if (dialog.window != null) {
            val sheetContainer: View = dialog.window!!.findViewById(R.id.design_bottom_sheet)
            sheetContainer.setBackgroundResource(android.R.color.transparent)
        }
        // An item counts as pinned only when its tag text contains the pin marker; a null tag
        // gives false, so the sheet offers pinning.
        val isTop=houseVO.tag?.contains("置顶")==true
        if (isTop) {
            view.findViewById<TextView>(R.id.tvLine1).text = "取消置顶"
            // Pinned items show the unpin label with no icon and a zero end margin; unpinned items
            // keep the icon and get a 3dp end margin below.
            view.findViewById<TextView>(R.id.lineIcon).gone()
            //竖线的间距
            val param = view.findViewById<ViewGroup>(R.id.line1).layoutParams as ViewGroup.MarginLayoutParams
            param.setMargins(
                0,
                0,
                0,
                0
            )
            view.findViewById<ViewGroup>(R.id.line1).setOnClickListener {
                // 1.取消置顶
                // 2.弹执行框
                // 3.确定取消置顶
                showCancelTopConfirm(this, houseVO, dialog, listType, it)
            }
        } else {
            view.findViewById<TextView>(R.id.tvLine1).text = "店铺置顶"
            //竖线的间距
            val param = view.findViewById<ViewGroup>(R.id.line1).layoutParams as ViewGroup.MarginLayoutParams
            param.setMargins(
                0,
                0,
                com.blankj.utilcode.util.SizeUtils.dp2px(3f),
                0
            )
            view.findViewById<ViewGroup>(R.id.line1)?.setOnClickListener {
                // 1.置顶 2.置顶弹窗
                showSetTopConfirm(this, houseVO, dialog, listType, it)
            }
        }

        // Cancel only closes the sheet and sends no request.
        view.findViewById<View>(R.id.tvCancel)?.setOnClickListener {
            // 取消
            dismissSheet(dialog, it)
        }
        // Remove is offered for pinned and unpinned items alike; its confirm flow closes this
        // sheet itself.
        view.findViewById<TextView>(R.id.line2)?.setOnClickListener {
            showRemoveConfirm(this, dialog, houseVO, listType, it)
        }
        dialog.show()
    }

    /**
     * Asks for confirmation, then sends the single id to cancelTop. houseVO.id must be non-null,
     * or the !! throws inside the coroutine. On success both dialogs close and only the list
     * matching listType restarts from page 1. On error only a toast appears, and the sheet and the
     * confirm dialog stay open.
     */
    private fun showCancelTopConfirm(
        activity: HouseStoreActivity,
        houseVO: HouseVO,
        dialog: BottomSheetDialog,
        listType: Int,
        view: View?
    ) {
        showDialog(activity, "确认取消置顶？", "", "确认", "取消", object : IosDialog.ConfirmListener {
            override fun onConfirm(normalDialog: Dialog?) {
                activity.lifecycleScope.launch {
                    when (val res = storeRepository.cancelTop(
                        HouseStoreSetTopDTO(
                            activity,
                            listOf(houseVO.id!!)
                        )
                    )) {
                        is BaseResult.Success -> {
                            dialog.cancel()
                            normalDialog?.dismiss()
                            if (listType == 0) {
                                saleFragment.reloadPage(1)
                                saleFragment.loadData()
                            } else {
                                rentFragment.reloadPage(1)
                                rentFragment.loadData()
                            }
                            activity.toast("取消置顶成功", isLong = false)

                        }

                        is BaseResult.Error -> {
                            // A missing exception or message still produces a toast, showing the
                            // string form of null.
                            activity.toast(res.exception?.errMsg.toString(), isLong = false)
                        }
                    }
                }
            }
        }, null)


    }

    /**
     * Same flow as showCancelTopConfirm but calls setTop. The message embeds getLimitNum() as read
     * when the dialog opens, for example "3" if the decision reply has not yet arrived. Unlike
     * unpinning, an error here also closes the sheet and the confirm dialog before the toast.
     */
    private fun showSetTopConfirm(
        activity: HouseStoreActivity,
        houseVO: HouseVO,
        dialog: BottomSheetDialog,
        listType: Int,
        view: View?
    ) {
        showDialog(
            activity,
            "确认设置置顶？",
            "设置成功后将置顶展示\n最多可设置${getLimitNum()}个",
            "确认",
            "取消",
            object : IosDialog.ConfirmListener {
                override fun onConfirm(normalDialog: Dialog?) {
                    activity.lifecycleScope.launch {
                        when (val res = storeRepository.setTop(
                            HouseStoreSetTopDTO(
                                activity,
                                listOf(houseVO.id!!)
                            )
                        )) {
                            is BaseResult.Success -> {
                                dialog.cancel()
                                normalDialog?.dismiss()
                                if (listType == 0) {
                                    saleFragment.reloadPage(1)
                                    saleFragment.loadData()
                                } else {
                                    rentFragment.reloadPage(1)
                                    rentFragment.loadData()
                                }
                                activity.toast("设置置顶成功", isLong = false)
                            }

                            is BaseResult.Error -> {
                                dialog.cancel()
                                normalDialog?.dismiss()
                                activity.toast(res.exception?.errMsg.toString(), isLong = false)
                            }
                        }
                    }
                }
            },
            null
        )

    }

    /**
     * Cancelling rather than dismissing also fires any cancel listener set on the sheet.
     */
    private fun dismissSheet(dialog: BottomSheetDialog, view: View?) {
        dialog.cancel()
    }

    /**
     * Opens the remove confirmation with RemoveDialogCallback as its listener and restyles its
     * title and confirm button through the returned dialog's view ids. It then closes the sheet at
     * once; the callback keeps its own reference to the sheet for later.
     */
    private fun showRemoveConfirm(
        activity: HouseStoreActivity,
        dialog: BottomSheetDialog,
        houseVO: HouseVO,
        listType: Int,
        view: View
    ) {
        val normalDialog = showDialog(
            activity,
            "确认移除选中的房源吗", "",
            "确认移除", "取消",
            RemoveDialogCallback(activity, houseVO, dialog, listType), null
        )
        val title = normalDialog.findViewById<TextView>(R.id.tv_title)
        title.typeface = Typeface.DEFAULT
        title.textSize = 16f
        val btnConfirm = normalDialog.findViewById<Button>(R.id.btn_confirm)
        btnConfirm.setTextColor(activity.getColorCompat(R.color.red_4f))
        dialog.cancel()
    }

    /**
     * Flips selection mode on both adapters and inverts the bottom remove bar, the finish text,
     * and the share and more icons, so two calls in a row restore the starting state. Selections
     * are cleared before the mode flips, and the count view is refreshed last.
     */
    private fun resetRemoveState(fragmentList: List<StoreHouseListFragment>) {
        fragmentList[0].houseAdapter.clearSelection()
        fragmentList[0].houseAdapter.toggleSelectMode()
        fragmentList[1].houseAdapter.clearSelection()
        fragmentList[1].houseAdapter.toggleSelectMode()
        val llBottomRemove = findViewById<LinearLayout>(R.id.llBottomRemove)
        // Each view is inverted from its current visibility rather than set to a fixed value; the
        // four stay consistent because every call flips all of them together.
        llBottomRemove.run { setVisible(!isVisible) }
        val tvFinish = findViewById<TextView>(R.id.tvFinish)
        tvFinish.setVisible(!tvFinish.isVisible)
        val imShare = findViewById<ImageView>(R.id.imShare)
        imShare.run { setVisible(!isVisible) }
        val ivMore = findViewById<ImageView>(R.id.ivMore)
        ivMore.run { setVisible(!isVisible) }
        updateRemoveCount(fragmentList)
    }

    /**
     * Sums the selected counts of both adapters, so items selected on the hidden tab also count.
     * For example, 2 sale plus 1 rent shows 3 on the active red background. A total of 0 switches
     * to the unselected background and hides the number while keeping its space.
     */
    private fun updateRemoveCount(fragmentList: List<StoreHouseListFragment>) {
        val selectCount = fragmentList[0].houseAdapter.selectedCount +
                fragmentList[1].houseAdapter.selectedCount
        findViewById<TextView>(R.id.tvRemoveNum).text = selectCount.toString()
        if (selectCount > 0) {
            findViewById<ConstraintLayout>(R.id.clRemoveButton).setBackgroundResource(R.drawable.shape_button_red_5)
            findViewById<TextView>(R.id.tvRemoveNum).visible()
        } else {
            findViewById<ConstraintLayout>(R.id.clRemoveButton).setBackgroundResource(R.drawable.shape_button_red_unselect)
            findViewById<TextView>(R.id.tvRemoveNum).invisible()
        }
    }

    /**
     * Deletes one house by id. On success the callback runs first, then both lists reset
     * pageNumber to 1 and reload, whichever tab the house was in. On error the failure callback
     * runs and a toast shows the server message.
     */
    private fun deleteHouse(
        houseVO: HouseVO, success: SuccessCallback,
        fail: FailureCallback
    ) {
        lifecycleScope.launch {
            when (val res = storeRepository.delete(
                HouseStoreSetTopDTO(
                    this@HouseStoreActivity, listOf(houseVO.id!!)
                )
            )) {
                is BaseResult.Success -> {
                    success.success("")
                    saleFragment.pageNumber = 1
                    rentFragment.pageNumber = 1
                    saleFragment.loadData()
                    rentFragment.loadData()
                }

                is BaseResult.Error -> {
                    fail.fail("")
                    this@HouseStoreActivity.toast("删除失败 ${res.exception?.errMsg}")
                }
            }
        }
    }

    /**
     * Deletes all given ids in one request, and each id must be non-null. loadingDialog is
     * dismissed on both outcomes. On error no callback runs, so the adapters keep their selections
     * and stay in selection mode.
     */
    private fun deleteHouseList(list:ArrayList<HouseVO>,
                                success: SuccessCallback
    ) {
        lifecycleScope.launch {
            when (val res = storeRepository.delete(
                HouseStoreSetTopDTO(
                    this@HouseStoreActivity, list.map { it.id!! }
                )
            )) {
                is BaseResult.Success -> {
                    success.success("")
                    saleFragment.pageNumber = 1
                    rentFragment.pageNumber = 1
                    saleFragment.loadData()
                    rentFragment.loadData()
                    loadingDialog.dismiss()
                }

                is BaseResult.Error -> {
                    this@HouseStoreActivity.toast("删除失败 ${res.exception?.errMsg}")
                    loadingDialog.dismiss()
                }
            }
        }

    }

    override fun initData() {
        // Passing false turns light mode off, so status bar icons are drawn light over the header.
        com.blankj.utilcode.util.BarUtils.setStatusBarLightMode(this, false)
        val activity=this

        findViewById<ImageView>(R.id.imArrow).setOnClickListener {
            this.onBackPressed()
        }

        // Order matters: index 0 is the sale list (adapter type 0) and index 1 the rent list
        // (adapter type 1). This matches tabNames, houseType and the listType checks.
        val fragmentList = listOf(
            StoreHouseListFragment(
                StoreHouseAdapter(object : StoreHouseAdapter.StoreCallback {
                    // The adapter passes back its own listType, so the sheet knows which list to
                    // reload after an action.
                    override fun onStoreItemAction(houseVO: HouseVO, listType: Int) {
                        showBottomDialog(
                            houseVO, listType
                        )
                    }
                }, 0), 0
            ),
            StoreHouseListFragment(
                StoreHouseAdapter(object : StoreHouseAdapter.StoreCallback {
                    override fun onStoreItemAction(houseVO: HouseVO, listType: Int) {
                        showBottomDialog(
                             houseVO, listType
                        )
                    }
                }, 1), 0
            )
        )
        saleFragment = fragmentList[0]
        rentFragment = fragmentList[1]
        mPagerAdapterV2 = TabFragmentAdapter(supportFragmentManager, fragmentList.toMutableList<Fragment>(), 1)

        val viewPager = findViewById<HackyViewPager>(R.id.viewpager)
        viewPager.adapter = mPagerAdapterV2
        findViewById<HackyViewPager>(R.id.viewpager).setLocked(true)
        // 绑定TabLayout和ViewPager
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<HackyViewPager>(R.id.viewpager))
        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            // Bolds the chosen tab's custom label and records its position in houseType; the !!
            // throws if a null tab is passed.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val tv = tab?.customView?.findViewById<TextView>(R.id.tabText)
                tv?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                //将类型赋值为切换的值
                houseType=tab!!.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val tv = tab?.customView?.findViewById<TextView>(R.id.tabText)
                tv?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                val tv = tab?.customView?.findViewById<TextView>(R.id.tabText)
                tv?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }
        })
        // Replaces the tab underline with a triangle image centred in the indicator bounds.
        findViewById<TabLayout>(R.id.tabLayout).setSelectedTabIndicator(object :
            RoundRectDrawable(16f.dpToPxDefault()){
            override fun draw(canvas: Canvas) {
                val triangleDrawable = resources.getDrawable(R.drawable.ic_triangle_white)
                left = bounds.left.toFloat()
                right = bounds.right.toFloat()
                height = (bounds.bottom - bounds.top).toFloat()
                // fixedWidth is kept from the first drawn bounds, so later draws reuse that width.
                // Drawing is skipped when the bounds are negative, inverted, or narrower than it.
                // Example: first bounds 100..300 give fixedWidth 200 and centre 200, so the
                // triangle spans 100..300. Later bounds of 50..200 are only 150 wide, so nothing
                // is drawn.
                if (fixedWidth == 0) {
                    fixedWidth = (right - left).toInt()
                }
                val center = (left + right) / 2
                val invalid = left < 0 || right < left
                val widthInvalid = fixedWidth > right - left
                if (invalid || widthInvalid) {
                    return
                }
                val triangleRectF = RectF(
                        center - fixedWidth / 2f, bounds.top.toFloat(),
                        center + fixedWidth / 2f, bounds.bottom.toFloat()
                )
                triangleDrawable.setBounds(
                    triangleRectF.left.toInt(),
                    triangleRectF.top.toInt(),
                    triangleRectF.right.toInt(),
                    triangleRectF.bottom.toInt()
                )
                triangleDrawable.draw(canvas)
            }
        })
        // Labels for tabs 0 and 1, in the same order as fragmentList; each tab's custom layout
        // carries the label and its styling.
        val tabNames = listOf("出售","出租")
        tabNames.forEachIndexed { index, tabName ->
            val tab = findViewById<TabLayout>(R.id.tabLayout).getTabAt(index)
            tab?.setCustomView(R.layout.item_tab_triangle)
            // 设置自定义layout中title
            val tv = tab?.customView?.findViewById<TextView>(R.id.tabText)
            tv?.text = tabName
            tv?.textSize = 17f
            tv?.gravity = Gravity.CENTER
            tv?.setTextColor(getColorCompat(R.color.white))
            // Selecting tab 0 runs the selected or reselected listener, and both of them bold the
            // first label.
            if (index==0){
                tab?.select()
            }
        }
        findViewById<ImageView>(R.id.ivMore).setOnClickListener {
            showMoreMenu(activity, fragmentList, it)
        }

        findViewById<ImageView>(R.id.imShare).setOnClickListener {
            onShareClick(activity, it)
        }
        findViewById<TextView>(R.id.tvFinish).setOnClickListener {
            onFinishClick(activity, fragmentList, it)
        }
        findViewById<ConstraintLayout>(R.id.clRemoveButton).setOnClickListener {
            onRemoveClick(fragmentList, activity, it)
        }
       // Any change in either adapter's selection recomputes the combined total; the count
       // argument is not used, because both lists are summed.
       fragmentList[0].houseAdapter.selectionListener = (object : HouseSelectAdapter.SelectCountListener {
            override fun onSelectedCountChanged(count: Int) {
                updateRemoveCount(fragmentList)
            }

        })
        fragmentList[1].houseAdapter.selectionListener = (object : HouseSelectAdapter.SelectCountListener {
            override fun onSelectedCountChanged(count: Int) {
                updateRemoveCount(fragmentList)
            }

        })

        // Fetches the pin limit for the house setStoreTop decision. Only a non-null num replaces
        // the default, and an error is just printed.
        lifecycleScope.launch {

            when (val res=storeRepository.getDecision(DecisionDTO(this@HouseStoreActivity,"house",
            "setStoreTop")
            )) {
                is BaseResult.Success-> {
                   val  vo=res.data as HouseStoreLimitNumVO?
                    if (vo?.num!=null){
                        setLimitNum(vo!!.num!!)
                    }
                }

                is BaseResult.Error ->{
                    println(res)
                }
            }
        }

    }

    /**
     * Returns without a dialog when nothing is selected. Otherwise it merges sale and then rent
     * selections into one list for a single delete request, and keeps the two lists apart so each
     * adapter later removes only its own items.
     */
    private fun onRemoveClick(
        fragmentList: List<StoreHouseListFragment>,
        activity: HouseStoreActivity,
        view: View
    ) {
        val saleSelection = fragmentList[0].houseAdapter.getSelectedItems()
        val rentSelection = fragmentList[1].houseAdapter.getSelectedItems()
        if (saleSelection.size + rentSelection.size <= 0) {
            return
        }
        val allSelections = arrayListOf<HouseVO>()
        allSelections.addAll(saleSelection)
        allSelections.addAll(rentSelection)

        val iosDialog =
            showDialog(
                activity, "确认移除选中的房源吗", "",
                "确认移除", "取消",
                object : IosDialog.ConfirmListener {
                    override fun onConfirm(iosDialog: Dialog?) {
                        // The confirm dialog is shown and then dismissed in a row, so it is closed
                        // before the request starts.
                        iosDialog?.show()
                        iosDialog?.dismiss()
                        //发起请求
                        activity.deleteHouseList(allSelections,
                            success = SuccessCallback {
                                onRemoveSuccess(
                                    fragmentList,
                                    saleSelection,
                                    rentSelection,
                                    activity,
                                    it
                                )
                            }
                        )
                    }
                }, null
            )
        val title = iosDialog.findViewById<TextView>(R.id.tv_title)
        title.typeface = Typeface.DEFAULT
        title.textSize = 16f
        val btnConfirm = iosDialog.findViewById<Button>(R.id.btn_confirm)
        btnConfirm.setTextColor(activity.getColorCompat(R.color.red_4f))
    }

    /**
     * Removes the deleted items locally from each adapter, then leaves selection mode through
     * resetRemoveState, which also brings the shown count back to zero. The reload started by
     * deleteHouseList runs alongside.
     */
    private fun onRemoveSuccess(
        fragmentList: List<StoreHouseListFragment>,
        saleSelection: ArrayList<HouseVO>,
        rentSelection: ArrayList<HouseVO>,
        activity: HouseStoreActivity,
        result: String
    ) {
        fragmentList[0].houseAdapter.removeItems(saleSelection)
        fragmentList[1].houseAdapter.removeItems(rentSelection)
        resetRemoveState(fragmentList)
        activity.toast("移除成功", isLong = false)
    }

    private fun showMoreMenu(
        activity: HouseStoreActivity,
        fragmentList: List<StoreHouseListFragment>,
        view: View
    ) {
         // A new popup is created on every tap and stored in menuPopup, replacing the previous
         // reference.
         menuPopup = EasyPopup.create()
            //设置布局文件
            .setContentView(this, R.layout.layout_menu_pop_write)
            //是否允许点击PopupWindow之外的地方消失
            .setFocusAndOutsideEnable(true)
            //设置PopupWindow之外的背景是否变暗
            .setBackgroundDimEnable(true)
            //在这里设置布局内的点击事件以及其他信息
            .setOnViewListener { itemView, popup ->
                bindMenuItems(
                    activity,
                    fragmentList,
                    itemView,
                    popup
                )
            }
            .apply()

        menuPopup?.showAtAnchorView(view, 2, 2, 0, 0)
    }

    /**
     * Wires the three menu rows: the first enters selection mode, the second opens the filter
     * screen and the third opens the store share preview.
     */
    private fun bindMenuItems(
        activity: HouseStoreActivity,
        fragmentList: List<StoreHouseListFragment>,
        itemView: View,
        popup: EasyPopup?
    ) {

        (itemView.findViewById<TextView>(R.id.tv1)).setOnClickListener {
            onMenuRemoveClick(activity, fragmentList, it)

        }

        (itemView.findViewById<TextView>(R.id.tv2)).setOnClickListener {
            onMenuFilterClick(activity, it)

        }
        (itemView.findViewById<TextView>(R.id.tv3)).setOnClickListener {
            onMenuShareClick(activity, it)

        }
    }

    /**
     * Enters selection mode only when the list on the selected tab has at least one item; on that
     * early return the popup stays open.
     */
    private fun onMenuRemoveClick(
        activity: HouseStoreActivity,
        fragmentList: List<StoreHouseListFragment>,
        view: View?
    ) {
        val tabLayout=activity.findViewById<TabLayout>(R.id.tabLayout)
        val currentFragment=if (tabLayout.selectedTabPosition==0){
            activity.saleFragment
        }else{
            activity.rentFragment
        }
        if (currentFragment.houseAdapter.data.size<= 0){
            return
        }
        resetRemoveState(fragmentList)

        menuPopup?.dismiss()
    }

    /**
     * Opens the filter screen with the current tab type and a numLimit of 100. Request code 1000
     * is matched in onActivityResult, where a RESULT_OK reply reloads both lists.
     */
    private fun onMenuFilterClick(activity: HouseStoreActivity, view: View?) {
        activity.startActivityForResult(
            Intent(
                activity,
                HouseFilterActivity::class.java
            )
                .putExtra("houseType",houseType).putExtra("numLimit",100)
            ,
            1000
        )
        menuPopup?.dismiss()
    }

    /**
     * Uses the cached share data when present. Otherwise it requests the data once, trims its url,
     * caches the result and opens the preview. A success with null data closes the loading dialog
     * and opens nothing.
     */
    private fun onMenuShareClick(activity: HouseStoreActivity, view: View?) {
        if (shareHouseStoreVO!=null){
            HouseStorePreviewActivity.startToHouseStorePreviewActivity(activity, shareHouseStoreVO)
            return
        }
        loadingDialog.show()
        activity.lifecycleScope.launch {

            when (val res = storeRepository.share(
                ShareDto(
                    activity
                )
            )) {
                is BaseResult.Success -> {
                    loadingDialog.dismiss()
                    if (res.data!=null){
                        shareHouseStoreVO=res.data as ShareHouseStoreVO

                        // When the url holds extra text around a link, only the first part
                        // matching Patterns.WEB_URL is kept; with no match the url stays as it
                        // was.
                        val matcher = Patterns.WEB_URL.matcher(shareHouseStoreVO?.url)
                        if (matcher.find()){
                            shareHouseStoreVO?.url=matcher.group()
                        }
                        HouseStorePreviewActivity.startToHouseStorePreviewActivity(activity, shareHouseStoreVO)
                    }


                }

                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                    activity.toast(res.exception?.errMsg.toString())
                }
            }
        }

        // The popup closes at once while the share request keeps running.
        menuPopup?.dismiss()

    }
    /**
     * The top-bar share icon opens the share sheet directly, not the store preview used by the
     * menu.
     */
    private fun onShareClick(activity: HouseStoreActivity, view: View?) {
        ShareBottomDialog.show(activity)
    }


    /**
     * The finish text is flipped together with the remove bar, so tapping it flips selection mode
     * back through the same toggle.
     */
    private fun onFinishClick(
        activity: HouseStoreActivity,
        fragmentList: List<StoreHouseListFragment>,
        view: View
    ) {

        resetRemoveState(fragmentList = fragmentList)
    }

    /**
     * Called from the decision reply in initData; the string is stored as given and later shown in
     * the set-top message.
     */
    fun setLimitNum(num:String){
        limitNum=num
    }
    fun getLimitNum():String{
       return limitNum
    }
    //刷新逻辑
    override  fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the filter screen's request code with RESULT_OK triggers a reload, and both lists
        // then restart from page 1.
        if (requestCode==1000&&resultCode== RESULT_OK){
                saleFragment.reloadPage(1)
                rentFragment.reloadPage(1)
                 saleFragment.loadData()
                 rentFragment.loadData()

        }
    }

    /**
     * Event code 19 reloads both lists from page 1; every other code, and a null event, is
     * ignored.
     */
    override fun onReceiveEvent(event: EventMessage<*>?) {
        when(event?.code){
            19->{
                saleFragment.reloadPage(1)
                rentFragment.reloadPage(1)
                saleFragment.loadData()
                rentFragment.loadData()
            }
        }
    }

    /**
     * Listener for the single-item remove dialog. It keeps the sheet and listType so that the
     * outcome can close both dialogs and reload the list the item came from.
     */
    class RemoveDialogCallback(
        private val activity: HouseStoreActivity,
        private val houseVO: HouseVO,
        private val dialog: BottomSheetDialog,
        private val listType: Int
    ) : IosDialog.ConfirmListener {
        /**
         * The trailing lambda is the FailureCallback. It closes both dialogs without a toast of
         * its own, because deleteHouse already shows the error.
         */
        override fun onConfirm(normalDialog: Dialog?) {
            activity.deleteHouse(
                houseVO, SuccessCallback { onRemoveFinished(dialog, normalDialog, activity, listType, it) }
            ) {
                // 移除失败
                dialog.cancel()
                normalDialog?.dismiss()
            }
        }

        /**
         * By the time this runs, deleteHouse has already started reloading both lists; this
         * additionally resets and reloads the list matching listType.
         */
        private fun onRemoveFinished(

            dialog: BottomSheetDialog,
            normalDialog: Dialog?,
            activity: HouseStoreActivity,
            listType: Int,
            result: String
        ) {
            dialog.cancel()
            normalDialog?.dismiss()
            activity.toast("移除成功", isLong = false)
            // A listType of 0 selects the sale list and any other value the rent list. The same rule
            // applies in the pin and unpin handlers.
            if (listType == 0) {
                activity.saleFragment.reloadPage(1)
                activity.saleFragment.loadData()
            } else {
                activity.rentFragment.reloadPage(1)
                activity.rentFragment.loadData()
            }
        }

        companion object {
            /** The static entry HouseStoreDialogCallback hands a single removal's reply to: as onRemoveFinished. */
            @JvmStatic
            fun callRemoveFinished(dialog: BottomSheetDialog, normalDialog: Dialog?, activity: HouseStoreActivity, listType: Int, result: String) {
                dialog.cancel()
                normalDialog?.dismiss()
                activity.toast("移除成功", isLong = false)
                val fragment = if (listType == 0) activity.saleFragment else activity.rentFragment
                fragment.reloadPage(1)
                fragment.loadData()
            }
        }
    }

    /**
     * Forwards to the private onRemoveSuccess, so code holding only the activity can run the same
     * local removal and selection reset.
     */
    companion object {
        /** The static entry HouseStoreListCallback hands a batch removal's reply to. */
        @JvmStatic
        fun notifyRemoveSuccess(
            fragmentList: List<StoreHouseListFragment>,
            saleSelection: ArrayList<HouseVO>,
            rentSelection: ArrayList<HouseVO>,
            activity: HouseStoreActivity,
            result: String
        ) = activity.onRemoveSuccess(fragmentList, saleSelection, rentSelection, activity, result)
    }
}
