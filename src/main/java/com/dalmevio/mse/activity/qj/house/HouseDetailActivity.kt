/*
 * Shows one property listing, chosen by the "houseId" intent extra. On start and on every
 * pull-to-refresh, loadData fires seven independent coroutine requests through houseRepository:
 * favorite state, media, detail, roles, follow-ups, viewings and the operation list. Each request
 * shows the shared loadingDialog, hides it and stops the refresh spinner when its own response
 * arrives. Detail results fill the header, the info grids, the notes, the map and the bottom bar,
 * and they also set houseType and communityId, which the expert request and the follow-up flow
 * read later. Call flows set pendingCallType before they start, so the CallPhone event (code 22)
 * can decide whether to open a follow-up form or dial directly. Map lifecycle calls are forwarded
 * by hand, and a refresh broadcast receiver is registered in onResume and removed in onPause.
 */
package com.dalmevio.mse.activity.qj.house

import app.house.adapter.ExpertAgentAdapter
import app.house.adapter.HouseFocusAdapter
import app.house.adapter.MoreOperationAdapter
import app.house.adapter.OtherOperationAdapter
import house.operation.api.HouseOperationRepository
import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.callphone.adapter.PhoneCallDialogs
import app.chart.widget.AppBarFader
import ui.dimension.dpToPx
import ui.dimension.joinArray
import app.file.BitmapUtils
import app.file.ImmersiveUtils
import app.file.JsonUtils
import app.file.TextUtils2
import app.house.adapter.FollowRecordAdapter
import app.house.adapter.RoleUserAdapter
import app.house.detail.media.HouseMediaTabs
import app.house.detail.media.TabScrollLinker
import app.map.adapter.HouseMapPresenter
import app.sendkey.SendKeyRequests
import app.share.dialog.ShareHouseComponent
import app.util2.CommonUtils
import app.util2.ZqVrHelper
import app.util2.slideHorizontal
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.CustomMapStyleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalmevio.mse.activity.DetailActivity
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.activity.qj.follow.FollowActivity
import com.dalmevio.mse.activity.qj.house_verification.HouseVerifyActivity
import com.dalmevio.mse.activity.qj.lordatec.MySwipeRefreshLayout
import com.dalmevio.mse.entity.dto.CallPhone
import com.dalmevio.mse.entity.dto.HelperVOItem
import com.dalmevio.mse.entity.dto.house.FollowShareDTO
import com.dalmevio.mse.entity.dto.house.HouseDetailShareDTO
import com.dalmevio.mse.entity.dto.house.HouseExpertDTO
import com.dalmevio.mse.entity.dto.house.HouseFollowDTO
import com.dalmevio.mse.entity.dto.house.HouseRequestDTO
import com.dalmevio.mse.entity.vo.Action
import com.dalmevio.mse.entity.vo.UriParam
import com.dalmevio.mse.entity.vo.house.ActionParams
import com.dalmevio.mse.entity.vo.house.ExpertData
import com.dalmevio.mse.entity.vo.house.HouseDetailFocusVO
import com.dalmevio.mse.entity.vo.house.HouseDetailVO
import com.dalmevio.mse.entity.vo.house.HouseFollowListVO
import com.dalmevio.mse.entity.vo.house.HouseOperationVO
import com.dalmevio.mse.entity.vo.house.HouseRoleVO
import com.dalmevio.mse.entity.vo.house.MainAction
import com.dalmevio.mse.entity.vo.house.OtherAction
import com.dalmevio.mse.entity.vo.house.ProofInfo
import com.dalmevio.mse.entity.vo.house.RoleUserInfo
import com.dalmevio.mse.module.Global
import com.dalmevio.mse.view.qj.ObservableNestedScrollView
import com.example.eallnetwork.client.base.BaseResult
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.taizou.yfsaas.R
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil
import com.uuzuche.lib_zxing.activity.CodeUtils
import app.model.EventMessage
import app.dialog.NumberFormatUtil
import app.util2.PermissionHelper
import app.dialog.PrefsStore
import app.util2.BaseUriUtil
import app.util.getColorCompat
import app.util.loadImage
import app.util.showToast as toast
import app.util.showToast
import ui.dimension.spToPxDefault
import kotlinx.coroutines.launch
import org.json.JSONException
import java.util.Date
import kotlin.math.abs
import ui.dimension.dpToPxDefault
import app.util.visible
import app.util.gone
import app.util.setVisible
import app.dialog.captureView

/**
 * Function object that builds a new MoreOperationAdapter on each invoke.
 */
private object MoreOperationAdapterFactory: () -> MoreOperationAdapter {
    override fun invoke(): MoreOperationAdapter {
        return MoreOperationAdapter()
    }
}

/**
 * Function object that builds a new HouseFocusAdapter on each invoke.
 */
private object HouseFocusAdapterFactory: () -> HouseFocusAdapter {
    override fun invoke(): HouseFocusAdapter {
        return HouseFocusAdapter()
    }
}

/**
 * Function object that builds a new HouseOperationRepository on each invoke.
 */
private object HouseOperationRepositoryFactory: () -> HouseOperationRepository {
    override fun invoke(): HouseOperationRepository {
        return HouseOperationRepository()
    }
}

/**
 * Function object that builds a new ExpertAgentAdapter on each invoke.
 */
private object ExpertAgentAdapterFactory: () -> ExpertAgentAdapter {
    override fun invoke(): ExpertAgentAdapter {
        return ExpertAgentAdapter()
    }
}

/**
 * Function object that builds a new OtherOperationAdapter on each invoke.
 */
private object OtherOperationAdapterFactory: () -> OtherOperationAdapter {
    override fun invoke(): OtherOperationAdapter {
        return OtherOperationAdapter()
    }
}

/**
 * Callable that sets the given activity's public statusFlag to 1 when invoked. It keeps the
 * activity reference for as long as it lives.
 */
private class ApplyFlagAction(private val activity: HouseDetailActivity): () -> Unit {
    fun applyFlag() {
        activity.statusFlag = 1
    }

    override fun invoke() {
        applyFlag()
    }
}

/**
 * Implements AMap.OnMarkerClickListener because getMap registers this activity as the marker click
 * listener.
 */
class HouseDetailActivity : BaseVMActivity(), AMap.OnMarkerClickListener {
    /**
     * Set from the detail response and null until loadHouseDetail succeeds. It is sent as-is in
     * the expert request, which loadHouseDetail only issues after that response arrives.
     */
    private var communityId: Int? = null
    /**
     * Taken from the detail response with toString(), so a null type becomes the text "null". That
     * value matches neither branch of the event 22 switch, so no follow-up form opens.
     */
    private var houseType: String = ""

    /**
     * Assigned in loadHouseMedia, which loadData runs from initView. onAppBarOffset and onDestroy
     * read it, so both need that assignment to have happened first.
     */
    private lateinit var houseMediaComponent: HouseMediaTabs

    /**
     * Stays null until getMap configures it on first use.
     */
    private var aMap: AMap? = null
    /**
     * Read from the intent in initView, with an empty string when the extra is missing. Every
     * request on this screen sends it.
     */
    private var houseId = ""
    /**
     * True when the favorite action's type contains "cancel". It decides the star tint and whether
     * the star fades with the other header icons.
     */
    private var isCancelStore = false
    /**
     * Read from the "tvOperation" extra and cleared the first time showMoreOperation runs, so the
     * operations sheet opens by itself at most once.
     */
    private var showOperationOnOpen = false

    /**
     * 0 means no call is pending. 1 is set by the hidden-call follow flow and 2 by direct calls to
     * role users or experts. onReceiveEvent reads the value on event 22 and resets it to 0.
     */
    var pendingCallType: Int = 0
    /** Set to 1 by ApplyFlagAction. */
    var statusFlag: Int = 0
    /**
     * Set from the expert statistic count and null until the expert list loads. nextBatch does
     * nothing while it is null.
     */
    private var expertTotal: Int? = null
    /**
     * Page index sent with the expert request, counting from 1. nextBatch advances it and wraps it
     * back to 1.
     */
    private var expertPage: Int = 1
    /**
     * All adapters are lazy, so each is built on first access, and that first access is in
     * initData or a load method.
     */
    private val roleAdapter: RoleUserAdapter by lazy { RoleUserAdapter(this) }
    private val moreOperationAdapter: MoreOperationAdapter by lazy { MoreOperationAdapter() }
    private val otherOperationAdapter: OtherOperationAdapter by lazy { OtherOperationAdapter() }
    private val focusAdapter: HouseFocusAdapter by lazy { HouseFocusAdapter() }
    private val expertAdapter: ExpertAgentAdapter by lazy { ExpertAgentAdapter() }
    /**
     * The two FollowRecordAdapter instances differ only in their label string: lookAdapter backs
     * the viewings list and followAdapter the follow-up list.
     */
    private val lookAdapter: FollowRecordAdapter by lazy { FollowRecordAdapter(this, "房源带看") }
    private val followAdapter: FollowRecordAdapter by lazy { FollowRecordAdapter(this, "跟进") }
    /**
     * Single repository instance used by every request on this screen.
     */
    private val houseRepository: HouseOperationRepository by lazy { HouseOperationRepository() }

    /**
     * Builds "label  value" with the label grey and the value black. The two spaces fall inside
     * the black span because that span starts at label.length.
     */
    private fun spanTitle(label: String, value: String): SpannableString {
        // Joins label, two spaces and value. For the area label, the usage-area suffix is added as
        // well, unless the value contains "暂无". For example, a 4-char label with value "80㎡" gives
        // 9 chars plus the suffix.
        val text =
            label + "  " + value + if (label == getString(R.string.house_area) && !value.contains("暂无")) {
                getString(R.string.house_usage_area)
            } else {
                ""
            }
        // Grey covers [0, label.length). Black covers from label.length to the end, which includes
        // the two spaces and any suffix.
        val spannable = SpannableString(text)

        // 为label设置文本的前景色
        spannable.setSpan(ForegroundColorSpan(Color.parseColor("#999999")), 0, label.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        // 为value设置文本的前景色
        spannable.setSpan(
            ForegroundColorSpan(Color.parseColor("#000000")),
            label.length,
            spannable.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // This must use the same condition as the suffix append above. If the two differ, the grey
        // range taken from the end would recolor part of the value instead of the suffix. In the
        // 9-char example with suffix length k, this greys [9, 9+k) on top of the black span.
        if (label == getString(R.string.house_area) && !value.contains("暂无")) {
            spannable.setSpan(
                ForegroundColorSpan(Color.parseColor("#999999")),
                spannable.length - getString(R.string.house_usage_area).length,
                spannable.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        return spannable
    }

    /**
     * Measures the tab layout with unspecified specs so it has a measured size before its first
     * layout pass. It then hooks AppBarFader so every app bar offset change goes to
     * onAppBarOffset. initView calls this before initTabs.
     */
    private fun initTabMeasure() {
        val tabLayoutView = findViewById<TabLayout>(R.id.houseDetailTabLayout)
        val w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        tabLayoutView.measure(w, h)

        val leftImageView = findViewById<ImageView>(R.id.left_arrows)
        val shareImageView = findViewById<ImageView>(R.id.ic_share)
        // This mutable list is captured by the fader callback and kept across calls, so
        // onAppBarOffset can add or remove the star icon from it over time.
        val imageViewList = arrayListOf(leftImageView, shareImageView)

        AppBarFader(findViewById(R.id.houseDetailAppbar)) { layout, i ->
            onAppBarOffset(imageViewList, tabLayoutView, layout, i)
        }
    }

    private fun showProofInfo(info: ProofInfo?) {
        // When there is no proof info the whole panel is hidden and nothing else is bound.
        findViewById<ConstraintLayout>(R.id.rvHouseVerify).setVisible(info != null)
        if (info != null) {
            findViewById<TextView>(R.id.tvHouseVerify).text =
                getString(R.string.house_verify_overdue_tip, info.proof_remain_time, info.chaoshi_way)

            // The go-verify link is shown only when proofPri is exactly true; null hides it.
            findViewById<TextView>(R.id.tvGoVerify).setVisible(info.proofPri == true)
            findViewById<TextView>(R.id.tvGoVerify).setOnClickListener {
                val intent = Intent(this, HouseVerifyActivity::class.java)
                    .putExtra("proof_info", info)
                // Request code 1001 makes onActivityResult reload the detail when the result is
                // RESULT_OK.
                startActivityForResult(intent, 1001)
            }
        }
    }

    private fun onAppBarOffset(
        imageViewList: ArrayList<ImageView>,
        tabLayoutView: TabLayout,
        layout: AppBarLayout,
        i: Int,
    ) {
        // A positive offset slides the maintainer card with direction argument 1.
        if (i > 0) {
            slideHorizontal(findViewById<View>(R.id.clReservePrice), 1)
        }
        // Pull-to-refresh is allowed only while the offset is zero or more.
        findViewById<MySwipeRefreshLayout>(R.id.refresh_layout).isEnabled = i >= 0
        // The distance the fade runs over: the app bar's total scroll range minus the height of
        // the top bar.
        val scrollRange = findViewById<AppBarLayout>(R.id.houseDetailAppbar).totalScrollRange -
                findViewById<RelativeLayout>(R.id.house_detail_top).height
        // While the house is favorited, the star leaves the fading list and stays orange.
        // Otherwise it is re-added once, and the contains check keeps it from being added twice.
        if (isCancelStore) {
            imageViewList.remove(findViewById(R.id.ic_store))
            findViewById<ImageView>(R.id.ic_store).setColorFilter(Color.parseColor("#FF6B01"))
        } else if (!imageViewList.contains(findViewById<ImageView>(R.id.ic_store))) {
            imageViewList.add(findViewById(R.id.ic_store))
        }
        // The fader's return value becomes the alpha of the white top bar, which Color.argb takes
        // in 0..255.
        val v = AppBarFader.fadeIconsAndStatusBar(i, scrollRange, imageViewList, this)
        findViewById<RelativeLayout>(R.id.house_detail_top).setBackgroundColor(Color.argb(v, 255, 255, 255))
        // Once the scrolled distance reaches the collapsible range minus the top bar height, media
        // playback pauses and the section tabs appear. For example, with a range of 600 px and a
        // top bar of 150 px, tabs show from |i| ≥ 450.
        if (abs(i) >= layout.totalScrollRange - findViewById<RelativeLayout>(R.id.house_detail_top).height) {
            houseMediaComponent.pauseVideo()
            tabLayoutView.visible()
        } else {
            tabLayoutView.gone()
        }
    }

    private fun initShareButton() {
        val shareImageView = findViewById<ImageView>(R.id.ic_share)
        shareImageView.setOnClickListener {
            loadingDialog.show()
            lifecycleScope.launch {
                // Each tap sends a new share request, with the loading dialog shown until it
                // answers.
                when (val result = houseRepository.getShareHouse(HouseDetailShareDTO(houseId))) {
                    is BaseResult.Success -> {
                        loadingDialog.dismiss()
                        result.data?.let {
                            // A response without an action cannot be shared: a toast appears and
                            // the coroutine ends, after the dialog was already dismissed.
                            if (it.action == null) {
                                this@HouseDetailActivity.toast("该房源不能分享")
                                return@launch
                            }
                            // Fills content and the house id into the server's action object in
                            // place before handing it to the share component.
                            val bill = it.action
                            bill.content = it.content
                            bill.house_id = this@HouseDetailActivity.houseId
                            val imagePath = it.imageList ?: arrayListOf()
                            // Rentals get type 3 whatever their quality, because that check comes
                            // first. Other listings get 1 when house_quality is "一手" and 2
                            // otherwise.
                            val type =
                                when {
                                    it.house_type == "出租" -> 3
                                    it.house_quality == "一手" -> 1
                                    else -> 2
                                }
                            ShareHouseComponent.create(this@HouseDetailActivity, imagePath, bill, type)
                        }
                    }

                    is BaseResult.Error -> {
                        loadingDialog.dismiss()
                        result.exception?.errMsg?.let {
                            this@HouseDetailActivity.toast(it)
                        }
                    }
                }
            }
        }
    }

    /**
     * 查询收藏操作
     */
    private fun getStoreAction() {
        // The star stays hidden until a favorite action arrives. After an error or empty data it
        // remains hidden.
        findViewById<ImageView>(R.id.ic_store).gone()
        loadingDialog.show()
        lifecycleScope.launch {
            when (val result = houseRepository.getStoreAction(HouseRequestDTO(houseId))) {
                is BaseResult.Success -> {
                    loadingDialog.dismiss()
                    result.data?.let {
                        findViewById<ImageView>(R.id.ic_store).visible()
                        // The click runs the server-supplied action. Event 19 later triggers a
                        // fresh query, which rebuilds this state.
                        findViewById<ImageView>(R.id.ic_store).setOnClickListener { _ ->
                            CommonUtils.launchAction(it, this@HouseDetailActivity)
                        }
                        // Any type containing "cancel" means the house is already favorited.
                        isCancelStore = it.type?.contains("cancel") == true
                        if (isCancelStore) {
                            findViewById<ImageView>(R.id.ic_store).setColorFilter(Color.parseColor("#FF6B01"))
                            findViewById<ImageView>(R.id.ic_store).setImageResource(R.drawable.ic_store_add_green)
                        } else {
                            // Borrows the back arrow's current color filter, so the unfavorited
                            // star matches how far the header icons have faded.
                            findViewById<ImageView>(R.id.ic_store)
                                .setColorFilter(findViewById<ImageView>(R.id.left_arrows).colorFilter)
                            findViewById<ImageView>(R.id.ic_store).setImageResource(R.drawable.ic_store_add_white)
                        }
                    }
                    findViewById<MySwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                }

                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                    result.exception?.errMsg?.let {
                        this@HouseDetailActivity.toast(it)
                    }
                    findViewById<MySwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                }
            }
        }
    }

    private fun initTabs() {
        val scrollView = findViewById<ObservableNestedScrollView>(R.id.houseDetailScroll)
        // The four titles pair by index with the four views below. Reordering one list without the
        // other would link tabs to the wrong sections.
        val tabTitles = arrayOf(
            getString(R.string.house_tab_detail),
            getString(R.string.house_tab_follow),
            getString(R.string.house_tab_look),
            getString(R.string.house_tab_role),
        )
        val linkedScrollViewList = arrayListOf<View>(
            findViewById(R.id.houseDetailScroll),
            findViewById<ConstraintLayout>(R.id.clFollow),
            findViewById<ConstraintLayout>(R.id.clLook),
            findViewById<RelativeLayout>(R.id.rlRole),
        )
        TabScrollLinker(
            findViewById<View>(R.id.clReservePrice),
            findViewById(R.id.houseDetailTabLayout),
            scrollView,
            linkedScrollViewList,
            tabTitles,
            findViewById(R.id.houseDetailAppbar),
            findViewById(R.id.house_detail_top)
        )
    }

    private fun showHouseOperations(vo: HouseDetailVO) {
        findViewById<View>(R.id.houseBottomBarInclude).findViewById<TextView>(R.id.tvFollow)
            .setOnClickListener {
                // Without a follow action the button only shows a no-permission toast.
                if (vo.followAction != null) {
                    CommonUtils.launchAction(vo.followAction, this)
                } else {
                    showToast("暂无相关权限，必须进行隐号拨打填写跟进")
                }
            }

        // A null customer action makes this click do nothing.
        findViewById<TextView>(R.id.tvInsight).setOnClickListener {
            if (vo.customerAction != null) {
                CommonUtils.launchAction(vo.customerAction, this)
            }
        }

        // The hidden-call button is enabled only when hiddenActions is present. Its label is still
        // built either way.
        findViewById<TextView>(R.id.tvHiddenCall).isEnabled = vo.hiddenActions != null
        // Prefers the owner name from hiddenActions when it is non-empty, and otherwise falls back
        // to the listing's ownerName.
        var owner = if (vo.hiddenActions?.ownerName?.isNotEmpty() == true)
            vo.hiddenActions?.ownerName
        else
            vo.ownerName

        // A non-empty owner becomes a second line. For example, "张三" gives "\n业主: 张三", and an
        // empty name gives "".
        owner = if (owner?.isNotEmpty() == true) {
            "\n业主: ${owner}"
        } else {
            ""
        }

        // "隐号拨打" is 4 chars, so spans from index 4 cover only the owner line, at 10sp and normal
        // weight. With no owner the range is 4..4 and styles nothing.
        val codeSpanStr = SpannableString("隐号拨打$owner")
        codeSpanStr.setSpan(
            AbsoluteSizeSpan(10f.spToPxDefault()),
            4,
            codeSpanStr.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        codeSpanStr.setSpan(StyleSpan(Typeface.NORMAL), 4, codeSpanStr.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tvHiddenCall).text = codeSpanStr
        findViewById<TextView>(R.id.tvHiddenCall).setOnClickListener {
            //申请权限
            PermissionHelper.requestPermission(
                this,
                arrayOf(Manifest.permission.CALL_PHONE),
                getString(R.string.permission_call_phone_head)
            ) {
                // The callback sets pendingCallType to 1, so the CallPhone event that follows
                // opens the follow-up form instead of dialing.
                PhoneCallDialogs.checkFollowStatus(this, houseType, houseId) {
                    pendingCallType = 1
                }
            }
        }
    }

    /**
     * 展示备注 房间配套
     */
    private fun showNotes(vo: HouseDetailVO) {
        // Builds up to four sections in a fixed order and skips any whose source field is null or
        // empty. The visiting section pairs a state sentence with visitWay.
        val data = arrayListOf<HouseDetailFocusVO>()
        if (!vo.remark.isNullOrEmpty()) {
            data.add(HouseDetailFocusVO("备注", arrayListOf(vo.remark)))
        }
        if (!vo.fitment.isNullOrEmpty()) {
            data.add(HouseDetailFocusVO("配套信息", arrayListOf(vo.fitment)))
        }
        if (!vo.category.isNullOrEmpty()) {
            data.add(HouseDetailFocusVO("推荐标签", arrayListOf(vo.category)))
        }
        if (!vo.visitWay.isNullOrEmpty()) {
            data.add(HouseDetailFocusVO("看房方式", arrayListOf("房屋目前为${vo.state}", vo.visitWay)))
        }
        focusAdapter.setNewInstance(data)
    }

    /**
     * 展示更多操作
     */
    private fun showMoreOperation(vo: HouseOperationVO) {
        // Called after every successful loadMoreOperation. Each call builds a new sheet, reloads
        // the shared adapters, replaces their listeners and rebinds tvOperation to the newest
        // sheet.
        val dialog = BottomSheetDialog(this)
        val view = LayoutInflater.from(this).inflate(R.layout.view_more_operation, null)
        // The peek height is set to the screen height, so the collapsed state already shows the
        // whole sheet.
        dialog.behavior.peekHeight = screenHeight
        dialog.setContentView(view)
        view.findViewById<RecyclerView>(R.id.rvOperation).let {
            it.layoutManager = GridLayoutManager(this, 5)
            it.adapter = moreOperationAdapter
        }
        moreOperationAdapter.setNewInstance(vo.mainAction)
        moreOperationAdapter.setOnItemChildClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as MainAction
            // An item with an errorMsg only shows that message. Items without one run their
            // action.
            if (item.errorMsg.isNullOrEmpty()) {
                CommonUtils.launchAction(
                    ActionParams(
                        type = item.type,
                        uri = item.uri,
                        select = item.select,
                        uri_param = item.uri_param,
                        msg = item.msg,
                        back_index = item.back_index?.takeIf { back -> back.isNotEmpty() }?.toInt() ?: 0
                    ), this
                )
            } else {
                toast(item.errorMsg)
            }
            // The sheet closes after every tap, whichever branch ran.
            dialog.dismiss()
        }
        view.findViewById<RecyclerView>(R.id.rvOther).let {
            it.layoutManager = GridLayoutManager(this, 4)
            it.adapter = otherOperationAdapter
        }
        otherOperationAdapter.setNewInstance(vo.otherAction)
        otherOperationAdapter.setOnItemChildClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as OtherAction
            // "photoVR" items go through the VR order check with uri_param as JSON. A null
            // uri_param skips it, but the sheet still closes.
            if ("photoVR" == item.type) {
                item.uri_param?.let {
                    ZqVrHelper.checkVROrder(this, JsonUtils.toJson(it), houseId)
                }
            } else {
                CommonUtils.launchAction(
                    ActionParams(
                        type = item.type,
                        uri = item.uri,
                        uri_param = item.uri_param,
                        msg = item.msg,
                    ), this
                )
            }
            dialog.dismiss()
        }
        // Opens the sheet by itself only on the first load when the intent asked for it, because
        // the flag is cleared here.
        if (showOperationOnOpen) {
            showOperationOnOpen = false
            dialog.show()
        }
        view.findViewById<TextView>(R.id.tvClose).setOnClickListener {
            dialog.dismiss()
        }
        findViewById<TextView>(R.id.tvOperation).setOnClickListener {
            dialog.show()
        }
    }

    /**
     * 展示详细房屋信息
     */
    private fun showHouseDetail(vo: HouseDetailVO) {
        findViewById<TextView>(R.id.houseDetailTitle).text = vo.community
        // Clears the old tag chips first, so a refresh does not duplicate them.
        findViewById<FlexboxLayout>(R.id.houseTopLayout).removeAllViews()
        vo.houseTag?.forEach { tag ->
            TextView(this).apply {
                val params = FlexboxLayout.LayoutParams(
                    FlexboxLayout.LayoutParams.WRAP_CONTENT,
                    FlexboxLayout.LayoutParams.WRAP_CONTENT
                )
                // flexShrink 0 stops the flexbox from shrinking individual chips.
                params.flexShrink = 0f
                text = tag
                setSingleLine(true)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
                setPadding(
                    this@HouseDetailActivity.dpToPx(4f),
                    this@HouseDetailActivity.dpToPx(2f),
                    this@HouseDetailActivity.dpToPx(4f),
                    this@HouseDetailActivity.dpToPx(2f)
                )
                params.setMargins(
                    0,
                    0,
                    this@HouseDetailActivity.dpToPx(5f),
                    this@HouseDetailActivity.dpToPx(5f)
                )
                layoutParams = params
                includeFontPadding = false
                setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                compoundDrawablePadding = 0
                // Each known tag gets its own colors, and "急" also gets a fire icon with a 2dp
                // gap. Unknown tags fall to the grey style.
                when (tag) {
                    "必看" -> {
                        setBackgroundResource(R.drawable.bg_f76707_2)
                        setTextColor(this@HouseDetailActivity.getColorCompat(R.color.white))
                    }

                    "黑", "置顶", "撤" -> {
                        setTextColor(this@HouseDetailActivity.getColorCompat(R.color.red_4f))
                        setBackgroundResource(R.drawable.bg_f6e4e6_2)
                    }

                    "新" -> {
                        setTextColor(this@HouseDetailActivity.getColorCompat(R.color.blueGreen))
                        setBackgroundResource(R.drawable.bg_e8f7f5_2)
                    }

                    "急" -> {
                        setTextColor(this@HouseDetailActivity.getColorCompat(R.color.white))
                        setBackgroundResource(R.drawable.bg_red_2)
                        val drawable = this@HouseDetailActivity.getDrawable(R.drawable.ic_fire_white)
                        setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                        compoundDrawablePadding = this@HouseDetailActivity.dpToPx(2f)
                    }

                    "主" -> {
                        setTextColor(this@HouseDetailActivity.getColorCompat(R.color.white))
                        setBackgroundResource(R.drawable.bg_red_2)
                    }

                    else -> {
                        setBackgroundResource(R.drawable.bg_f1f3f9_2)
                        setTextColor(this@HouseDetailActivity.getColorCompat(R.color.color_8f9fb2))
                    }
                }
                this@HouseDetailActivity.findViewById<FlexboxLayout>(R.id.houseTopLayout).addView(this)
            }
        }
        findViewById<TextView>(R.id.houseSale).text = vo.housePrice ?: ""
        // The price title switches to the monthly rent label when type contains "出租", and shows
        // the sale label otherwise.
        findViewById<TextView>(R.id.tvPriceTitle).text = if (vo.type?.contains("出租") == true) "租价(月)" else "售价"
        // Missing parts are left out. For example, room 3 and livingRoom 2 give "3室2厅", and room 3
        // alone gives "3室".
        findViewById<TextView>(R.id.tvHouseType).text =
            (if (vo.room != null) "${vo.room}室" else "") + (if (vo.livingRoom != null) "${vo.livingRoom}厅" else "")
        // Both windows give "明卫 明厨", and only the washroom gives "明卫 ". The view is hidden when
        // the text is empty.
        var light = if (vo.ifWashroomWindow == true) "明卫 " else ""
        light = light + if (vo.ifKitchenWindow == true) "明厨" else ""
        findViewById<TextView>(R.id.tvHouseWash).setVisible(!light.isEmpty())
        findViewById<TextView>(R.id.tvHouseWash).text = light
        findViewById<TextView>(R.id.houseArea).text =
            TextUtils2.concatIfNotNull(NumberFormatUtil.format(vo.area), "㎡")
        findViewById<TextView>(R.id.houseScore).text = TextUtils2.toStringOrEmpty(NumberFormatUtil.format(vo.score))
        // mapOf keeps insertion order, so the grid cells follow the order written here.
        val infoMap = mapOf(
            getString(R.string.house_unit_price) to TextUtils2.toStringOrEmpty(vo.unitPrice),
            getString(R.string.house_naked_unit_price) to
                    TextUtils2.concatIfNotNull(
                        if (vo.nakedUnitPrice.isNullOrEmpty() || vo.nakedUnitPrice == "0") "" else NumberFormatUtil.format(vo.nakedUnitPrice.toDouble()),
                        "元/㎡"
                    ),
            getString(R.string.house_floor) to TextUtils2.toStringOrEmpty(joinArray(arrayOf(vo.floor, vo.topFloor))),
            getString(R.string.house_operation_direction) to TextUtils2.toStringOrEmpty(vo.direction),
            getString(R.string.house_operation_decoration) to TextUtils2.toStringOrEmpty(vo.decoration),
            getString(R.string.house_rank) to TextUtils2.toStringOrEmpty(vo.rank),
            getString(R.string.house_elevator) to TextUtils2.toStringOrEmpty(vo.elevatorType),
            getString(R.string.house_area) to TextUtils2.concatIfNotNull(vo.usableArea, "㎡"),
            getString(R.string.house_listed) to TextUtils2.toStringOrEmpty(vo.guapaiTime),
            getString(R.string.house_operation_status) to TextUtils2.toStringOrEmpty(vo.state),
        )
        findViewById<GridLayout>(R.id.houseDetailTopInfo).removeAllViews()
        // values.elementAt(index) lines up with the keys because both views of this
        // insertion-ordered map iterate in the same order.
        for ((index, pair) in infoMap.keys.withIndex()) {
            val view = TextView(this)
            val params = GridLayout.LayoutParams()
            params.setMargins(0, 0, 10f.dpToPxDefault(), 12f.dpToPxDefault())
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            view.layoutParams = params
            // Cell width is (screen width − 21dp) divided by the grid's column count. For example,
            // 1080 px minus 63 px at 3x density, over 2 columns, gives 508 px.
            view.width = (screenWidth - 21f.dpToPxDefault()) / findViewById<GridLayout>(R.id.houseDetailTopInfo).columnCount
            view.text = spanTitle(
                pair,
                infoMap.values.elementAt(index).toString()
            )
            findViewById<GridLayout>(R.id.houseDetailTopInfo).addView(view)
        }
        findViewById<TextView>(R.id.tvHouseCode).text = vo.contractCode
        findViewById<TextView>(R.id.tvCopy).setOnClickListener {
            BaseUriUtil.copyToClipboard(findViewById<TextView>(R.id.tvHouseCode).text.toString(), this)
            toast("复制成功")
        }
        findViewById<TextView>(R.id.tvSource).text = spanTitle("来源", TextUtils2.toStringOrEmpty(vo.source))
        findViewById<TextView>(R.id.tvKey).text =
            spanTitle("钥匙所在店", TextUtils2.toStringOrEmpty(vo.keyHidden?.houseKeyDeptName))
        findViewById<TextView>(R.id.tvName).text = vo.keyHidden?.houseKeyUserName ?: "暂无信息"
        findViewById<TextView>(R.id.tvBusiness).text = spanTitle("商圈", TextUtils2.toStringOrEmpty(vo.businessName))
        // City, district and region joined with "-". When joinArray returns null, the text is set
        // to null and the view shows nothing.
        findViewById<TextView>(R.id.tvDistrict).text =
            joinArray(arrayOf(vo.cityName, vo.district, vo.region), "-")?.let {
                spanTitle("区域", it)
            }
        findViewById<TextView>(R.id.tvLookMoreInfo).setOnClickListener {
            val intent = Intent(this, HouseMoreInfoActivity::class.java)
                .putExtra("houseDetailVO", vo)
            startActivity(intent)
        }
        // Starts a hidden call to the key holder, but only when the listing has a key holder user
        // id.
        findViewById<TextView>(R.id.tvName).setOnClickListener {
            vo.keyHidden?.houseKeyUserId?.let {
                PhoneCallDialogs.requestUserHiddenCall(this, it.toString())
            }
        }
    }

    private fun showPropertyTax(vo: HouseDetailVO) {
        // The four property fields always show. The nine tax and fee fields are added only while
        // the "tax_decision_configuration" preference is false. mutableMapOf keeps the order in
        // which entries are added.
        val map = mutableMapOf(
            getString(R.string.house_operation_property) to TextUtils2.toStringOrEmpty(vo.property),
            getString(R.string.house_build_year) to TextUtils2.toStringOrEmpty(vo.buildingAge?.toString()),
            getString(R.string.house_operation_produceDate) to TextUtils2.toStringOrEmpty(vo.produceDate),
            getString(R.string.house_operation_housingNature) to TextUtils2.toStringOrEmpty(vo.housingNature),
        )
        if (!PrefsStore.getBoolean("tax_decision_configuration")) {
            map[getString(R.string.house_personal_income_tax)] = TextUtils2.toStringOrEmpty(vo.individualIncomeTax)
            map[getString(R.string.house_value_added_tax)] = TextUtils2.toStringOrEmpty(vo.valueAddedTax)
            map[getString(R.string.house_operation_landValueAddedTax)] = TextUtils2.toStringOrEmpty(vo.landValueAddedTax)
            map[getString(R.string.house_deed_tax)] = TextUtils2.toStringOrEmpty(vo.deedTax)
            map[getString(R.string.house_operation_corporationIncomeTax)] = TextUtils2.toStringOrEmpty(vo.corporationIncomeTax)
            map[getString(R.string.house_operation_stampTax)] = TextUtils2.toStringOrEmpty(vo.stampTax)
            map[getString(R.string.house_loan_service_fee)] = TextUtils2.toStringOrEmpty(vo.loanServiceFee)
            map[getString(R.string.house_msg_fee)] = TextUtils2.toStringOrEmpty(vo.msgFee)
            map[getString(R.string.house_assessment_service_fee)] = TextUtils2.toStringOrEmpty(vo.assessmentServiceFee)
        }
        findViewById<GridLayout>(R.id.propertyTaxInformation).removeAllViews()
        for (key in map.keys) {
            val view = TextView(this)
            val params = GridLayout.LayoutParams()
            params.setMargins(0, 0, 10f.dpToPxDefault(), 12f.dpToPxDefault())
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            view.layoutParams = params
            // Unlike the top info grid, this width uses the full screen width with no 21dp
            // deduction.
            view.width = screenWidth / findViewById<GridLayout>(R.id.propertyTaxInformation).columnCount
            view.text = spanTitle(
                key,
                map[key].toString()
            )
            findViewById<GridLayout>(R.id.propertyTaxInformation).addView(view)
        }
    }

    /**
     * 展示专家经纪人
     */
    private fun getExpertList() {
        loadingDialog.show()
        lifecycleScope.launch {
            // Requests one page of agents for the community and house type loaded by
            // loadHouseDetail. nextBatch changes the page.
            val result = houseRepository.getCommunityExpert(
                HouseExpertDTO(
                    page = expertPage,
                    type = houseType,
                    communityId = communityId
                )
            )
            when (result) {
                is BaseResult.Success -> {
                    loadingDialog.dismiss()
                    // Ends up as data.statistic.count, or null when data or statistic is null.
                    expertTotal = result.data?.statistic?.takeIf {
                        result.data != null
                    }?.let {
                        result.data?.statistic?.count
                    }
                    // The expert card hides only when the list size is exactly 0. Null data leaves
                    // it visible.
                    findViewById<View>(R.id.clExpert).setVisible(!(result.data?.data?.size == 0))
                    expertAdapter.setNewInstance(result.data?.data?.toMutableList())
                }

                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                    result.exception?.errMsg?.let {
                        this@HouseDetailActivity.toast(it)
                    }
                }
            }
        }
    }

    private fun finishActivity(view: View) {
        finish()
    }

    private fun openEditRole(view: View) {
        startActivity(Intent(this, EditRoleActivity::class.java).putExtra("itemId", houseId))
    }

    private fun openApp(activity: HouseDetailActivity, house: HouseDetailVO) {
        // Writes the current houseId into the detail object before sending it. The 1001 result
        // reloads the detail.
        house.webHouseId = houseId
        startActivityForResult(
            Intent(activity, WebSitePresentActivity::class.java)
                .putExtra("house_detail_vo", house),
            1001
        )
    }

    private fun nextBatch(view: View) {
        expertTotal?.let {
            // Page count is the total divided by 3, rounded up. For example, a total of 7 gives 3
            // pages, so the page goes 1→2→3→1. A total of 0 gives 0 pages, which always resets to
            // page 1.
            val batchPage = it / 3 + if (it % 3 > 0) 1 else 0
            expertPage = if (batchPage > expertPage) {
                expertPage + 1
            } else {
                1
            }
            getExpertList()
        }
    }

    private fun callRoleUser(info: RoleUserInfo, view: View) {
        //申请权限
        PermissionHelper.requestPermission(
            this,
            arrayOf(Manifest.permission.CALL_PHONE),
            getString(R.string.permission_call_phone_head)
        ) {
            // Set only after the permission is granted and before the action runs, so the
            // CallPhone event that follows dials the number directly.
            pendingCallType = 2
            info.action?.let {
                CommonUtils.launchAction(it, this)
            }
        }
    }

    private fun callVisit(vo: HouseFollowListVO, view: View) {
        CommonUtils.launchAction(vo.visitAction, this)
    }

    private fun callFollow(vo: HouseFollowListVO, view: View) {
        CommonUtils.launchAction(vo.followAction, this)
    }

    private fun expertClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Marks a direct call before launching the expert's action, so event 22 dials. This runs
        // only from the permission callback in initData.
        pendingCallType = 2
        val expert = adapter.getItem(position) as ExpertData
        expert.action?.let {
            CommonUtils.launchAction(it, this)
        }
    }

    private fun loadHouseDetail() {
        // The map stays hidden unless this response brings coordinates.
        findViewById<RelativeLayout>(R.id.rlMap).gone()
        loadingDialog.show()
        lifecycleScope.launch {
            when (val result = houseRepository.getHouseDetail(HouseRequestDTO(houseId))) {
                is BaseResult.Success -> {
                    loadingDialog.dismiss()
                    result.data?.let {
                        houseType = it.type.toString()
                        communityId = it.communityId?.toInt()
                        showProofInfo(it.proofInfo)
                        findViewById<TextView>(R.id.tvCodeKey).text = it.contractCode
                        findViewById<TextView>(R.id.tvSuccessNum).text =
                            "成功${if (it.thirdSuccessNum.isNullOrEmpty()) 0 else it.thirdSuccessNum}"
                        findViewById<TextView>(R.id.tvFailNum).text =
                            "失败${if (it.thirdFailedNum.isNullOrEmpty()) 0 else it.thirdFailedNum}"
                        findViewById<RelativeLayout>(R.id.rlApp).setOnClickListener { _ ->
                            openApp(this@HouseDetailActivity, it)
                        }
                        showHouseDetail(it)
                        showPropertyTax(it)
                        showNotes(it)
                        // The map shows only when both coordinates are non-empty. Each successful
                        // load creates a new map presenter on the same cached AMap.
                        if (!it.latitude.isNullOrEmpty() && !it.longitude.isNullOrEmpty()) {
                            findViewById<RelativeLayout>(R.id.rlMap).visibility = View.VISIBLE
                            HouseMapPresenter(
                                this@HouseDetailActivity,
                                getMap(),
                                it.latitude.toDouble(),
                                it.longitude.toDouble(),
                                it.community ?: ""
                            ).initView(
                                it.communityId,
                                2,
                                findViewById(R.id.tlHouse),
                                findViewById(R.id.rvLocale)
                            )
                        }
                        showHouseOperations(it)
                    }
                    // The expert list is requested after every successful detail load, even when
                    // data is null, so it uses the houseType and communityId set just above.
                    getExpertList()
                    findViewById<MySwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                }

                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                    result.exception?.errMsg?.let {
                        this@HouseDetailActivity.toast(it)
                    }
                    findViewById<MySwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                }
            }
        }
    }

    private fun getMap(): AMap? {
        // Configures the map only on first use: zoom controls and all gestures off, marker taps
        // routed to this activity, the custom style files copied from assets, and the camera
        // placed on a fixed point at zoom 15.5.
        if (aMap == null) {
            aMap = findViewById<TextureMapView>(R.id.mapView).map
            aMap?.uiSettings?.isZoomControlsEnabled = false
            aMap?.uiSettings?.setAllGesturesEnabled(false)
            aMap?.setOnMarkerClickListener(this)
            aMap?.setCustomMapStyle(
                CustomMapStyleOptions()
                    .setEnable(true)
                    .setStyleDataPath(CommonUtils.copyAssetToCache(this, "style.data"))
                    .setStyleExtraPath(CommonUtils.copyAssetToCache(this, "style_extra.data"))
            )
            aMap?.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(
                        39.630867,
                        118.180193
                    ), 15.5f
                )
            )
        }
        return aMap
    }

    /**
     * 查询房屋操作
     */
    private fun loadMoreOperation() {
        loadingDialog.show()
        lifecycleScope.launch {
            when (val result = houseRepository.getMoreOperation(HouseRequestDTO(houseId))) {
                is BaseResult.Success -> {
                    loadingDialog.dismiss()
                    result.data?.let {
                        // Nothing is built when data is null, so the operations button keeps
                        // whatever sheet it had.
                        showMoreOperation(it)
                    }
                    findViewById<MySwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                }

                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                    result.exception?.errMsg?.let {
                        this@HouseDetailActivity.toast(it)
                    }
                    findViewById<MySwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                }
            }
        }
    }

    /**
     * 查询房源多媒体
     */
    private fun loadHouseMedia() {
        val vpPhoto = findViewById<ViewPager>(R.id.mediaViewPager)
        val tvIndicator = findViewById<TextView>(R.id.houseIndicator)
        val houseSegment = findViewById<TabLayout>(R.id.houseDetailSegmentTab)
        val imPlaceholder = findViewById<ImageView>(R.id.imPlaceholder)
        // Builds a new media component on each load and replaces the previous one. Later reads in
        // onAppBarOffset and onDestroy go to this newest instance.
        houseMediaComponent = HouseMediaTabs(this, vpPhoto, tvIndicator, houseSegment, imPlaceholder)
        loadingDialog.show()
        lifecycleScope.launch {
            when (val result = houseRepository.getHouseMedia(HouseRequestDTO(houseId))) {
                is BaseResult.Success -> {
                    loadingDialog.dismiss()
                    result.data?.let {
                        it.houseId = houseId
                        houseMediaComponent.bindMedia(it)
                    }
                    findViewById<MySwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                }

                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                    result.exception?.errMsg?.let {
                        this@HouseDetailActivity.toast(it)
                    }
                    findViewById<MySwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                }
            }
        }
    }

    /**
     * 查询房屋角色
     */
    private fun loadHouseRole() {
        loadingDialog.show()
        lifecycleScope.launch {
            when (val result = houseRepository.getHouseRole(HouseRequestDTO(houseId))) {
                is BaseResult.Success -> {
                    loadingDialog.dismiss()
                    result.data?.let {
                        val allRole = arrayListOf<HouseRoleVO>()
                        val emptyRole = arrayListOf<HouseRoleVO>()
                        // Null role entries are skipped.
                        it.forEach { roleVo ->
                            if (roleVo == null) return@forEach
                            if (roleVo.roleUserInfo.isNullOrEmpty()) {
                                emptyRole.add(HouseRoleVO(modParams = roleVo.modParams))
                            } else {
                                // Each user becomes its own row, so the list is flattened. For
                                // example, role A with two users and role B with one give 3 rows.
                                roleVo.roleUserInfo.forEach { user ->
                                    if (user.roleName == "维护人") {
                                        findViewById<TextView>(R.id.tvNames).text = user.user_name
                                        findViewById<ImageView>(R.id.ivHard).loadImage(
                                            this@HouseDetailActivity,
                                            user.avatar,
                                            R.drawable.ic_details_bottom_agent
                                        )
                                        findViewById<View>(R.id.clReservePrice).setOnClickListener {
                                            callRoleUser(user, it)
                                        }
                                        findViewById<View>(R.id.clReservePrice).setVisible(true)
                                    }
                                    allRole.add(HouseRoleVO(modParams = roleVo.modParams, userInfo = user))
                                }
                            }
                        }
                        // Replaces the whole role list with this load's result.
                        roleAdapter.setNewInstance(allRole)
                    }
                    findViewById<MySwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                }

                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                    result.exception?.errMsg?.let {
                        this@HouseDetailActivity.toast(it)
                    }
                    findViewById<MySwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                }
            }
        }
    }

    /**
     * 查询房源跟进
     */
    private fun getHouseFollowList() {
        // The empty hint is shown up front and hidden only when a non-empty list arrives, so an
        // error or null data leaves it visible.
        findViewById<TextView>(R.id.tvFollowEmpty).visible()
        loadingDialog.show()
        lifecycleScope.launch {
            // Requests follow-ups with the start passed as DateTimeUtil.getPastDate(7, now).
            when (val result = houseRepository.getHouseFollowList(
                HouseFollowDTO(
                    houseId,
                    DateTimeUtil.getPastDate(7, Date())
                )
            )) {
                is BaseResult.Success -> {
                    loadingDialog.dismiss()
                    result.data?.let {
                        // Shows the recent count over the total. For example, count 3 and
                        // followTotal 20 give "近7天3/20".
                        findViewById<TextView>(R.id.tvFollowCount).text =
                            "近7天${it.statistic?.count}/${it.statistic?.followTotal}"
                        findViewById<TextView>(R.id.tvFollowCount).setOnClickListener { view ->
                            callFollow(it, view)
                        }
                        followAdapter.setNewInstance(it.data)
                        it.data?.let { data ->
                            if (data.isNotEmpty()) {
                                findViewById<TextView>(R.id.tvFollowEmpty).gone()
                            }
                        }
                    }
                    findViewById<MySwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                }

                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                    result.exception?.errMsg?.let {
                        this@HouseDetailActivity.toast(it)
                    }
                    findViewById<MySwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                }
            }
        }
    }

    /**
     * 查询房源带看
     */
    private fun loadHouseVisit() {
        // Same flow as getHouseFollowList, but for viewings, with lookAdapter and the tvLook*
        // views.
        findViewById<TextView>(R.id.tvLookEmpty).visible()
        loadingDialog.show()
        lifecycleScope.launch {
            when (val result = houseRepository.getHouseVisitList(
                HouseFollowDTO(
                    houseId,
                    DateTimeUtil.getPastDate(7, Date())
                )
            )) {
                is BaseResult.Success -> {
                    loadingDialog.dismiss()
                    result.data?.let {
                        findViewById<TextView>(R.id.tvLookCount).text =
                            "近7天${it.statistic?.count}/${it.statistic?.followTotal}"
                        findViewById<TextView>(R.id.tvLookCount).setOnClickListener { view ->
                            callVisit(it, view)
                        }
                        lookAdapter.setNewInstance(it.data)
                        it.data?.let { data ->
                            if (data.isNotEmpty()) {
                                findViewById<TextView>(R.id.tvLookEmpty).gone()
                            }
                        }
                    }
                    findViewById<MySwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                }

                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                    result.exception?.errMsg?.let {
                        this@HouseDetailActivity.toast(it)
                    }
                    findViewById<MySwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                }
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // houseId must be read before loadData, because every request sends it.
        houseId = intent.getStringExtra("houseId") ?: ""
        showOperationOnOpen = intent.getBooleanExtra("tvOperation", false)

        // The map view gets onCreate here, before any getMap call can read its map.
        findViewById<TextureMapView>(R.id.mapView).onCreate(savedInstanceState)

        initTabMeasure()
        initTabs()

        findViewById<MySwipeRefreshLayout>(R.id.refresh_layout).apply {
            setColorSchemeColors(this@HouseDetailActivity.getColorCompat(R.color.blueGreen))
            setOnRefreshListener {
                loadData()
            }
        }

        // Initial load. Pull-to-refresh runs the same loadData.
        loadData()
    }

    override fun initData() {
        ImmersiveUtils.setImmersive(this, true)
        ImmersiveUtils.setLightStatusBar(this, false)
        findViewById<ImageView>(R.id.left_arrows).setOnClickListener {
            finishActivity(it)
        }
        findViewById<RecyclerView>(R.id.rvExpert).let {
            // Horizontal scrolling is turned off, so agents are paged only through the next-batch
            // button.
            it.layoutManager = object : LinearLayoutManager(this, HORIZONTAL, false) {
                override fun canScrollHorizontally(): Boolean {
                    return false
                }
            }
            it.adapter = expertAdapter
        }
        // Every child click on an agent asks for the call permission first, and expertClick runs
        // only once it is granted.
        expertAdapter.setOnItemChildClickListener { adapter, view, position ->
            //申请权限
            PermissionHelper.requestPermission(
                this,
                arrayOf(Manifest.permission.CALL_PHONE),
                getString(R.string.permission_call_phone_head)
            ) {
                expertClick(adapter, view, position)
            }
        }
        findViewById<AppCompatTextView>(R.id.tvNextBatch).setOnClickListener {
            nextBatch(it)
        }

        findViewById<RecyclerView>(R.id.rvFocus).let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = focusAdapter
        }
        findViewById<RecyclerView>(R.id.rvFollow).let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = followAdapter
        }
        findViewById<RecyclerView>(R.id.rvLook).let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = lookAdapter
        }
        findViewById<RecyclerView>(R.id.rvRole).let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = roleAdapter
        }
        // Only these two child views report clicks to the listener below.
        roleAdapter.addChildClickViewIds(R.id.key, R.id.imCall)
        roleAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.key -> {
                    // Shows the key overlay, captures flCode as a bitmap and builds a 250×250 QR
                    // image of the send-key JSON together with that bitmap.
                    findViewById<FrameLayout>(R.id.flKey).setVisible(true)
                    val flPicture = findViewById<FrameLayout>(R.id.flCode)
                    val bitmap = captureView(flPicture)
                    val qrCode = CodeUtils.createImage(
                        getSendKeyJson(),
                        250,
                        250,
                        bitmap,
                    )
                    findViewById<ImageView>(R.id.ivKey).setImageBitmap(qrCode)
                }

                R.id.imCall -> {
                    //申请权限
                    PermissionHelper.requestPermission(
                        this,
                        arrayOf(Manifest.permission.CALL_PHONE),
                        getString(R.string.permission_call_phone_head)
                    ) {
                        // Reads the row at the clicked position when the permission callback runs,
                        // and calls only if that row has a user_id.
                        roleAdapter.data[position].userInfo?.user_id?.let {
                            PhoneCallDialogs.requestUserHiddenCall(this, it)
                        }
                    }
                }
            }
        }
        findViewById<Button>(R.id.btSave).setOnClickListener {
            val flPicture = findViewById<FrameLayout>(R.id.flPicture)
            // Saves a capture of flPicture to the album, then shows the success toast and hides
            // the overlay.
            BitmapUtils.saveToAlbum(captureView(flPicture))
            toast("保存成功")
            findViewById<FrameLayout>(R.id.flKey).setVisible(false)
        }
        findViewById<FrameLayout>(R.id.flKey).setOnClickListener {
            findViewById<FrameLayout>(R.id.flKey).setVisible(false)
        }

        findViewById<TextView>(R.id.tvRoleEdit).setOnClickListener {
            openEditRole(it)
        }
        initShareButton()
    }

    /**
     * 刷新数据
     */
    fun loadData() {
        // All seven requests start at once on lifecycleScope. Each shows the shared loadingDialog
        // and dismisses it when its own response comes back.
        getStoreAction()
        loadHouseMedia()
        loadHouseDetail()
        loadHouseRole()
        getHouseFollowList()
        loadHouseVisit()
        loadMoreOperation()
    }

    private val refreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // equals on a nullable String returns false for a null action, so unrelated or empty
            // intents are ignored.
            if (intent?.action.equals("refreshAction")) {
                loadMoreOperation()
                loadHouseDetail()
                // Cleared so the onResume check does not reload the same data again.
                Global.Back_refresh = false
            }
        }
    }

    /**
     * 注册广播接收器
     * */
    private fun initRefresh() {
        // Called from onResume and undone in onPause, so the receiver is live only while the
        // screen is resumed.
        val intentFilter = IntentFilter()
        intentFilter.addAction("refreshAction")
        registerReceiver(refreshReceiver, intentFilter)
    }

    override fun isEventBusEnabled(): Boolean {
        return true
    }

    fun initObserve() {
    }

    @Suppress("UNCHECKED_CAST")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This is handled before the RESULT_OK check, so the permission re-check after the
        // settings screen runs whatever the result code is.
        if (requestCode == PermissionHelper.settingsRequestCode) {
            if (PermissionHelper.checkPermissions(
                    this, arrayOf(
                        Manifest.permission.CALL_PHONE
                    ), getString(R.string.picker_permission, "电话"), null
                )
            ) {
                toast(getString(R.string.request_permission_success), icon = R.drawable.ic_toast_succeed)
            }
        }

        if (resultCode != RESULT_OK) {
            return
        }
        // Returning from the camera reloads media and operations.
        if (requestCode == DetailActivity.REQUEST_CODE_CAMERA) {
            loadHouseMedia()
            loadMoreOperation()
        } else if (requestCode == 1000) {
            // Shares the follow-up only when both a non-empty follow id and a non-empty
            // collaborator list come back. Only their user ids are sent.
            val collaborators = data?.getSerializableExtra("collaborationPeopleData") as ArrayList<HelperVOItem>?
            val followId = data?.getStringExtra("followId")
            collaborators?.let {
                if (!followId.isNullOrEmpty() && !collaborators.isNullOrEmpty()) {
                    loadingDialog.show()
                    lifecycleScope.launch {
                        when (val result = houseRepository.houseFollowShare(FollowShareDTO(followId, collaborators.map { it.user_id }.toList()))) {
                            is BaseResult.Success -> {
                                loadingDialog.dismiss()
                                this@HouseDetailActivity.toast("共享成功", icon = R.drawable.ic_toast_succeed)
                            }

                            is BaseResult.Error -> {
                                loadingDialog.dismiss()
                                result.exception?.errMsg?.let {
                                    this@HouseDetailActivity.toast(it)
                                }
                            }
                        }
                    }
                }
            }
        } else if (requestCode == 1001) {
            // Request 1001 comes from the verify screen and the app-presentation screen, and it
            // reloads the detail.
            loadHouseDetail()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<TextureMapView>(R.id.mapView).onDestroy()
        // Needs houseMediaComponent to be set, which loadHouseMedia does during initView.
        houseMediaComponent.resetVideo()
    }

    private fun getSendKeyJson(): String? {
        return try {
            // The JSON encoded into the key QR code: a sendKey action carrying the current
            // houseId.
            val action = Action(
                "sendKey",
                "/houseKey/sendKey",
                UriParam(houseId)
            )
            Gson().toJson(action)
        } catch (e: JSONException) {
            null
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Handles only PermissionHelper's own request code: a dialog when a permission is still
        // missing, and a success toast otherwise.
        if (requestCode == PermissionHelper.permissionRequestCode) {
            if (!PermissionHelper.hasPermissions(this, permissions)) {
                PermissionHelper.showPermissionDialog(this, getString(R.string.picker_permission, "电话")) { dialog, _ ->
                    dialog.dismiss()
                }
            } else {
                toast(getString(R.string.request_permission_success), icon = R.drawable.ic_toast_succeed)
            }
        }
    }

    override fun onReceiveEvent(event: EventMessage<*>?) {
        when (event?.code) {
            19 -> {
                // Code 19 re-queries the favorite state.
                getStoreAction()
            }

            20 -> {
                // Code 20 reloads follow-ups after a 500 ms delay.
                Handler().postDelayed({
                    getHouseFollowList()
                }, 500)
            }

            22 -> {
                // Code 22 carries a CallPhone and is acted on only when a call is pending. Type 1
                // opens the follow-up form ("房源" for 出售/出租, "客源" for 求租/求购, nothing for any other
                // type). Type 2 dials the url directly with ACTION_CALL. The flag is reset to 0 in
                // both cases.
                val phone = event?.data as CallPhone
                if (pendingCallType == 1) {
                    pendingCallType = 0
                    when (houseType) {
                        "出售", "出租" -> FollowActivity.start(this, houseId, "房源", "0", callPhone = phone)
                        "求租", "求购" -> FollowActivity.start(this, houseId, "客源", "0", callPhone = phone)
                    }
                } else if (pendingCallType == 2) {
                    pendingCallType = 0
                    val intent = Intent(Intent.ACTION_CALL)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // ACTION_CALL needs CALL_PHONE, which every flow that sets type 2 requests
                    // before setting it.
                    val data = Uri.parse("tel:" + phone.url)
                    intent.data = data
                    startActivity(intent)
                }
            }

            32 -> {
                // Code 32 sends the key request with the event data as text.
                SendKeyRequests().requestSendKey(
                    this,
                    houseId, event?.data.toString()
                )
            }

            35 -> {
                // Code 35 reloads the role list.
                loadHouseRole()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        findViewById<TextureMapView>(R.id.mapView).onPause()
        // Matches the registration in onResume.
        unregisterReceiver(refreshReceiver)
    }

    override fun onResume() {
        super.onResume()
        findViewById<TextureMapView>(R.id.mapView).onResume()
        initRefresh()
        // Reloads only when all three Global flags agree, and then clears Back_refresh so the
        // reload runs once.
        if (!Global.Back_Top && Global.Back_refresh && Global.Back_Index == 0) {
            loadMoreOperation()
            loadHouseDetail()
            Global.Back_refresh = false
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        findViewById<TextureMapView>(R.id.mapView).onSaveInstanceState(outState)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_house_detail
    }

    override fun onMarkerClick(marker: Marker?): Boolean {
        // Returning true marks every marker tap as handled.
        return true
    }
}
