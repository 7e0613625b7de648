/*
 * Shows the detail screen for one client record. The client id comes from the launching intent,
 * and five independent repository requests then run in lifecycleScope coroutines: detail, roles,
 * follow-ups, visits and operations. Each request shows the shared progress dialog, then dismisses
 * it and clears the swipe-refresh indicator when its result arrives. The detail result is kept in
 * clientDetail and clientType, which the companion click handlers, the hidden-call flow and
 * onReceiveEvent read later. The operations result builds a bottom sheet; its grid items go
 * through CommonUtils.launchAction, or gather phone numbers and open the report screen with
 * request 1001, which reloads the detail on success. Reloads also come from the pull gesture, a
 * broadcast receiver registered only between onResume and onPause, Global flags checked in
 * onResume, and event-bus codes.
 */
package com.dalmevio.mse.activity.qj.client.detail

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.activity.qj.flutter.SingleFlutterActivity
import com.dalmevio.mse.activity.qj.follow.FollowActivity
import com.dalmevio.mse.activity.qj.house.EditRoleActivity
import com.dalmevio.mse.activity.qj.lordatec.MySwipeRefreshLayout
import com.dalmevio.mse.activity.qj.report_prepared.NewHouseReportActivity
import com.dalmevio.mse.api.UrlManager
import com.dalmevio.mse.entity.dto.CallPhone
import com.dalmevio.mse.entity.dto.HelperVOItem
import com.dalmevio.mse.entity.dto.house.FollowShareDTO
import com.dalmevio.mse.entity.dto.house.HouseFollowDTO
import com.dalmevio.mse.entity.dto.house.HouseRequestDTO
import com.dalmevio.mse.entity.dto.report_prepared.ClientReportDTO
import com.dalmevio.mse.entity.vo.FollowVO
import com.dalmevio.mse.entity.vo.client.ClientDetailVO
import com.dalmevio.mse.entity.vo.house.ActionParams
import com.dalmevio.mse.entity.vo.house.HouseFollowListVO
import com.dalmevio.mse.entity.vo.house.HouseOperationVO
import com.dalmevio.mse.entity.vo.house.HouseRoleVO
import com.dalmevio.mse.entity.vo.house.MainAction
import com.dalmevio.mse.entity.vo.house.OtherAction
import com.dalmevio.mse.view.qj.FlowLayout
import com.example.eallnetwork.client.base.BaseResult
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil
import com.taizou.yfsaas.R
import app.model.EventMessage
import app.util2.PermissionHelper
import app.dialog.ActivityRouter
import app.util2.BaseUriUtil
import app.util.ToastUtils
import app.util.getColorCompat
import app.util.showToast
import ui.dimension.dpToPx
import ui.dimension.dpToPxInt
import app.file.JsonUtils
import app.file.TextUtils2 as StringUtils
import app.file.ImmersiveUtils
import app.phone.callcomponent.PhoneDicItem
import app.callphone.adapter.PhoneCallDialogs
import app.client.api.ClientRepository
import app.client.detail.callback.ClientDetailCallback
import app.house.adapter.FollowRecordAdapter
import app.house.adapter.MoreOperationAdapter
import app.house.adapter.OtherOperationAdapter
import app.house.adapter.RoleUserAdapter
import app.util2.CommonUtils
import app.util2.postToUrl
import org.json.JSONException
import java.io.Serializable
import java.util.ArrayList
import java.util.Date
import kotlin.math.abs
import kotlinx.coroutines.launch
import ui.dimension.dpToPxDefault
import ui.dimension.spToPxDefault
import app.util.visible
import app.util.gone
import app.util.setVisible

/**
 * The screen state lives in the fields below, filled by the load methods. Every network call is
 * keyed on clientId, so initView must set it before the first refreshAll.
 */
class ClientDetailActivity : BaseVMActivity() {

    /**
     * Read from the "clientId" extra in initView and cast to String. It stays empty if the extra
     * is absent. It goes into every request DTO, the edit-role intent and the report DTO.
     */
    private var clientId = ""
    /**
     * Taken from the boolean "tvOperation" extra. While it is true, showMoreOperation opens its
     * sheet as soon as an operations response is bound. Shown code never changes it after
     * initView, so every successful loadMoreOperation reopens the sheet.
     */
    private var showOperationOnStart = false
    /**
     * Null until the first successful detail load. onOtherActionClick starts a client report only
     * when this is set, so a report tapped before the detail arrives just closes the sheet.
     */
    private var clientDetail: ClientDetailVO? = null
    /**
     * String form of the detail's type. onReceiveEvent (code 22) compares it against fixed
     * literals to choose the FollowActivity label, and the hidden-call flow passes it to
     * checkFollowStatus.
     */
    private var clientType = ""

    private val roleAdapter by lazy { RoleUserAdapter(this) }
    /**
     * The two operation adapters are created once and reused by every sheet that showMoreOperation
     * builds. Each rebuild replaces their data and click listeners, so only the newest sheet's
     * dialog is captured by the handlers.
     */
    private val mainActionAdapter by lazy { MoreOperationAdapter() }
    private val otherActionAdapter by lazy { OtherOperationAdapter() }
    /**
     * The visit and follow adapters are the same class and differ only in the label string passed
     * to the constructor.
     */
    private val visitAdapter by lazy { FollowRecordAdapter(this, "客源带看") }
    private val followAdapter by lazy { FollowRecordAdapter(this, "跟进") }

    private val repository by lazy { ClientRepository() }

    /**
     * Click and result handlers take the activity as an explicit parameter. Because they sit
     * inside the class, they can reach its private members such as clientId, clientDetail, dialog
     * and startClientReport.
     */
    companion object {
        @JvmStatic
        fun onMainActionClick(
            activity: ClientDetailActivity,
            bottom: BottomSheetDialog,
            adapter: BaseQuickAdapter<*, *>,
            view: View,
            i: Int
        ) {
            // The adapter must hold MainAction items; any other item type fails this cast with
            // ClassCastException.
            val mainAction = adapter.getItem(i) as MainAction
            // A non-empty errorMsg blocks the action and shows the message instead. In both
            // branches the sheet is dismissed afterwards.
            if (mainAction.errorMsg.isNullOrEmpty()) {
                // back_index arrives as a string and is converted with toInt. For example "2"
                // becomes 2, while null or "" becomes 0. A non-numeric string throws
                // NumberFormatException.
                val params = ActionParams(
                    mainAction.type,
                    mainAction.uri,
                    mainAction.select,
                    mainAction.uri_param,
                    msg = mainAction.msg,
                    back_index = mainAction.back_index.takeIf { !it.isNullOrEmpty() }?.toInt() ?: 0
                )
                CommonUtils.launchAction(params, activity)
            } else {
                activity.showToast(mainAction.errorMsg)
            }
            bottom.dismiss()
        }

        @JvmStatic
        fun onOtherActionClick(
            activity: ClientDetailActivity,
            dialog: BottomSheetDialog,
            adapter: BaseQuickAdapter<*, *>,
            view: View,
            position: Int
        ) {
            val otherAction = adapter.getItem(position) as OtherAction
            // Only the "clientReport" type is handled locally; every other type falls through to
            // the generic launchAction path.
            if (otherAction.type == "clientReport") {
                otherAction.uri_param?.let { uriParam ->
                    val jsonObject = org.json.JSONObject(JsonUtils.toJson(uriParam))
                    val phoneData = jsonObject.optJSONArray("phone_data")
                    val phoneList = ArrayList<PhoneDicItem>()
                    for (i in 0 until phoneData.length()) {
                        // optString yields an empty string for a missing key, so an entry without
                        // "phone" or "tel_id" still adds a PhoneDicItem with empty fields.
                        val mobile: String = phoneData.optJSONObject(i).optString("phone")
                        val telId: String = phoneData.optJSONObject(i).optString("tel_id")
                        phoneList.add(PhoneDicItem(mobile, telId))
                    }
                    // If the detail has not loaded yet, the whole report branch is skipped and
                    // only the dismiss at the end runs.
                    activity.clientDetail?.let { data ->
                        val dto = ClientReportDTO()
                        dto.id = activity.clientId
                        dto.customer_name = data.clientName
                        dto.id_card = jsonObject.optString("id_card")
                        // Zero or one number goes straight to the report. With two or more, a
                        // selection dialog opens first, and only the numbers picked there reach
                        // startClientReport.
                        if (phoneList.size <= 1) {
                            activity.startClientReport(activity, data, dto, phoneList)
                        } else {
                            // Several numbers: let the user pick which ones go into the report
                            PhoneCallDialogs.showPhoneSelectionDialog(activity, phoneList) { myPhoneList ->
                                activity.startClientReport(activity, data, dto, myPhoneList)
                            }
                        }
                    }
                }
            } else {
                // The generic path builds ActionParams from type, uri, uri_param and msg only.
                // Unlike main actions, it passes no select or back_index.
                val param = ActionParams(
                    type = otherAction.type,
                    uri = otherAction.uri,
                    uri_param = otherAction.uri_param,
                    msg = otherAction.msg
                )
                CommonUtils.launchAction(param, activity)
            }
            // The sheet closes right away, even when the phone selection dialog has just been
            // opened on top of it.
            dialog.dismiss()
        }

        @JvmStatic
        fun onCooperatePoolClick(
            data: ClientDetailVO,
            activity: ClientDetailActivity,
            parent: ViewGroup,
            view: View,
            position: Int
        ) {
            // position is the index of the tapped child in flCooperation. The chips were added in
            // cooperatePool order, so the index selects the matching entry. An entry with a null
            // id does nothing.
            data.cooperatePool!![position].id?.let {
                activity.loadPoolDetail(it)
            }
        }

        @JvmStatic
        fun onFollowListClick(data: HouseFollowListVO, activity: ClientDetailActivity, view: View) {
            // Each of the three handlers below forwards an action object from the response to
            // CommonUtils.launchAction. The customer action is skipped when it is null.
            CommonUtils.launchAction(data.followAction, activity)
        }

        @JvmStatic
        fun onVisitListClick(data: HouseFollowListVO, activity: ClientDetailActivity, view: View) {
            CommonUtils.launchAction(data.visitAction, activity)
        }

        @JvmStatic
        fun onPrimaryAction(data: ClientDetailVO, activity: ClientDetailActivity, view: View) {
            data.customerAction?.let { CommonUtils.launchAction(it, activity) }
        }

        @JvmStatic
        fun onPoolError(activity: ClientDetailActivity, message: String) {
            activity.dialog.dismiss()
        }

        /**
         * Parses a raw response body. Code 0 with data true opens the Flutter collaboration screen
         * for this pool. Code 0 with data false shows a no-permission toast. Any other code shows
         * the server's "desc". A body that is not JSON makes the JSONObject constructor throw
         * JSONException.
         */
        @JvmStatic
        fun onPoolResult(activity: ClientDetailActivity, id: String, response: String) {
            activity.dialog.dismiss()
            val jsonObject = org.json.JSONObject(response)
            if (jsonObject.optInt("code") == 0) {
                if (jsonObject.optBoolean("data")) {
                    ActivityRouter.getInstance()
                        .startActivity(
                            SingleFlutterActivity::class.java,
                            Intent().apply {
                                // isHouse is written as the String "1", while is_launch and
                                // is_client_skip are Ints, so the receiving side has to read each
                                // extra with its matching type.
                                putExtra("entrypoint", "collaborateDetails")
                                putExtra("poolId", id)
                                putExtra("isHouse", "1")
                                putExtra("is_launch", 1)
                                putExtra("is_client_skip", 1)
                            })
                } else {
                    activity.showToast("暂无权限查看")
                }
            } else {
                activity.showToast(jsonObject.optString("desc"))
            }
        }
    }

    // Reloads the detail when another screen broadcasts a refresh
    private val refreshReceiver = object : BroadcastReceiver() {
        // String?.equals accepts a null receiver and returns false, so a null intent or action is
        // ignored. Clearing Back_refresh stops onResume from reloading the same data again.
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action.equals("refreshAction")) {
                loadMoreOperation()
                loadClientDetail()
                com.dalmevio.mse.module.Global.Back_refresh = false
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_house_client_detail

    override fun isEventBusEnabled() = true

    override fun onSetup() {
    }

    /**
     * clientId has to be read before refreshAll, because every request is built from it.
     */
    override fun initView(savedInstanceState: Bundle?) {
        // A non-String "clientId" extra fails this cast; an absent extra leaves clientId empty.
        intent.getSerializableExtra("clientId")?.let { clientId = it as String }
        showOperationOnStart = intent.getBooleanExtra("tvOperation", false)
        findViewById<SwipeRefreshLayout>(R.id.refresh_layout).apply {
            setColorSchemeColors(getColorCompat(R.color.blueGreen))
            // A pull gesture re-runs all five loads. Each load clears the indicator when it
            // finishes.
            setOnRefreshListener { refreshAll() }
        }
        refreshAll()
    }

    override fun initData() {
        ImmersiveUtils.setLightStatusBar(this, false)
        // Moves and restyles the title as the header collapses. verticalOffset is 0 when the bar
        // is fully expanded and grows more negative as it collapses.
        findViewById<AppBarLayout>(R.id.clientAppBarLayout).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            private var offset = 0f
            // Starting at -1 guarantees the first callback is processed. 0 can't be used as a
            // sentinel, because 0 is a real offset.
            private var lastOffset = -1
            private val titleParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )

            // Bounds in pixels: the title's top margin shrinks from 65dp to 10dp, and its start
            // margin grows from 10dp to 50dp.
            private val titleMinTop = 10f.dpToPxDefault().toFloat()
            private val titleMaxTop = 65f.dpToPxDefault().toFloat()
            private val titleMinStart = 10f.dpToPxDefault().toFloat()
            private val titleMaxStart = 50f.dpToPxDefault().toFloat()

            private var marginTop = 0f
            private var marginStart = 0f

            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                // Pull-to-refresh is allowed only when the bar is fully expanded. This runs before
                // the duplicate check, so it is applied on every callback.
                findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isEnabled = verticalOffset >= 0
                if (lastOffset == verticalOffset) return
                lastOffset = verticalOffset
                offset = -verticalOffset.toFloat()
                // The expanded look (transparent toolbar, 22sp title) is reset on every change.
                // The clamp just below overrides it once the title reaches its top limit.
                findViewById<Toolbar>(R.id.llBack).setBackgroundColor(getColorCompat(R.color.transparent))
                findViewById<TextView>(R.id.tvName).textSize = 22f
                // Both margins follow the scrolled distance one-to-one, in pixels. For example,
                // 30dp scrolled gives a top of 35dp and a start of 40dp. At 60dp scrolled, the top
                // clamps to 10dp (solid toolbar, 18sp title) and the start clamps to 50dp.
                marginTop = titleMaxTop - 1f * offset
                if (marginTop < titleMinTop) {
                    marginTop = titleMinTop
                    findViewById<Toolbar>(R.id.llBack).setBackgroundColor(getColorCompat(R.color.color_00AB95))
                    findViewById<TextView>(R.id.tvName).textSize = 18f
                }
                if (marginTop > titleMaxTop) marginTop = titleMaxTop
                marginStart = titleMinStart + 1f * offset
                if (marginStart < titleMinStart) marginStart = titleMinStart
                if (marginStart > titleMaxStart) marginStart = titleMaxStart
                // The same LayoutParams object is changed and assigned again each time. Assigning
                // it is what makes the title lay itself out again at the new margins.
                titleParams.marginStart = marginStart.toInt()
                titleParams.topMargin = marginTop.toInt()
                findViewById<TextView>(R.id.tvName).layoutParams = titleParams
                appBarLayout?.let {
                    // Reaching totalScrollRange means the bar is fully collapsed, and the flat
                    // background replaces the gradient.
                    if (abs(verticalOffset) >= it.totalScrollRange) {
                        findViewById<AppBarLayout>(R.id.clientAppBarLayout).background = getDrawable(R.drawable.bg_00ab95)
                    } else {
                        findViewById<AppBarLayout>(R.id.clientAppBarLayout).background = getDrawable(R.drawable.bg_gradient_00ab95_009884_bottom_15)
                    }
                }
            }
        })

        // Every touch on the toolbar is passed to tvClientInsight, and the listener returns
        // whatever that view's dispatch returns as the consumed result.
        findViewById<Toolbar>(R.id.llBack).setOnTouchListener { _, event ->
            findViewById<TextView>(R.id.tvClientInsight).dispatchTouchEvent(event)
        }
        findViewById<ImageView>(R.id.left_arrows).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.rvFollow).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvFollow).adapter = followAdapter
        findViewById<RecyclerView>(R.id.rvLook).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvLook).adapter = visitAdapter
        findViewById<RecyclerView>(R.id.rvRole).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvRole).adapter = roleAdapter
        // Setting pendingCallType to 2 before launching the user's action means the next event
        // code 22 dials the returned number directly instead of opening a follow-up screen.
        roleAdapter.setOnItemClickListener { adapter, _, position ->
            pendingCallType = 2
            (adapter.data[position] as HouseRoleVO).userInfo?.action?.let { CommonUtils.launchAction(it, this) }
        }
        findViewById<TextView>(R.id.tvRoleEdit).setOnClickListener {
            val intent = Intent(this, EditRoleActivity::class.java)
            intent.putExtra("itemId", clientId)
            intent.putExtra("isClient", true)
            startActivity(intent)
        }
    }

    /**
     * Called from onResume and paired with the unregister in onPause. Unregistering a receiver
     * that is not registered throws IllegalArgumentException, so the two calls must stay paired.
     */
    private fun registerRefreshReceiver() {
        val filter = IntentFilter()
        filter.addAction("refreshAction")
        registerReceiver(refreshReceiver, filter)
    }

    /**
     * The five loads run at the same time and share one dialog and one refresh indicator.
     * Whichever response arrives first dismisses both, even while the others are still pending.
     */
    fun refreshAll() {
        loadClientDetail()
        loadRoleList()
        loadFollowList()
        loadVisitList()
        loadMoreOperation()
    }

    private fun loadClientDetail() {
        dialog.show()
        lifecycleScope.launch {
            when (val resp = repository.getClientDetail(HouseRequestDTO(clientId))) {
                is BaseResult.Success -> {
                    dialog.dismiss()
                    // A successful result with null data only stops the refresh indicator.
                    resp.data?.let { data ->
                        val activity = this@ClientDetailActivity
                        // Both fields are set before any views are bound, so handlers created
                        // below and later events see the same detail.
                        clientType = data.type.toString()
                        clientDetail = data
                        // This handler captures this load's data; each reload replaces it with a
                        // fresh one.
                        findViewById<TextView>(R.id.tvClientInsight).setOnClickListener { onPrimaryAction(data, activity, it) }
                        // The cooperation heading is shown only when there is at least one pool
                        // entry.
                        findViewById<TextView>(R.id.tvCooperation).setVisible(!data.cooperatePool.isNullOrEmpty())
                        // Old chips are cleared first, so a reload does not add duplicates.
                        findViewById<FlowLayout>(R.id.flCooperation).removeAllViews()
                        // Each pool entry becomes a bold chip showing its cooperation status. The
                        // line listener maps the tapped child index back to cooperatePool.
                        data.cooperatePool?.forEach {
                            val textView = TextView(activity)
                            textView.setTextColor(activity.getColorCompat(R.color.main_color))
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                            textView.typeface = Typeface.DEFAULT_BOLD
                            textView.setPadding(0, activity.dpToPxInt(2), activity.dpToPxInt(10), activity.dpToPxInt(6))
                            textView.text = it.cooperation_status
                            findViewById<FlowLayout>(R.id.flCooperation).addView(textView)
                            findViewById<FlowLayout>(R.id.flCooperation).setOnLineLayoutItemListener { parent, view, position ->
                                onCooperatePoolClick(data, activity, parent, view, position)
                            }
                        }
                        // Static fields and the tag/grid info are bound first, then the bottom-bar
                        // buttons, all from the same data.
                        activity.bindClientInfo(data)
                        activity.bindActionButtons(data)
                    }
                    findViewById<MySwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                }
                is BaseResult.Error -> {
                    dialog.dismiss()
                    resp.exception?.errMsg?.let { this@ClientDetailActivity.showToast(it) }
                    findViewById<MySwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                }
            }
        }
    }

    private fun bindActionButtons(data: ClientDetailVO) {
        val activity = this@ClientDetailActivity
        // The follow button lives inside the included bottom bar. It launches followAction, or
        // shows a permission toast when the server sent none.
        findViewById<View>(R.id.houseBottomBarInclude).findViewById<TextView>(R.id.tvFollow)
            .setOnClickListener { view ->
                if (data.followAction != null) {
                    CommonUtils.launchAction(data.followAction, activity)
                } else {
                    ToastUtils.show("暂无相关权限，必须进行隐号拨打填写跟进")
                }
            }
        // The shared bottom-bar view is relabelled and given the add-visit icon for this screen;
        // it launches visitAction when one is present.
        findViewById<TextView>(R.id.tvInsight).apply {
            text = "新增带看"
            setCompoundDrawablesWithIntrinsicBounds(
                null,
                getDrawable(R.drawable.ic_client_add_visit),
                null,
                null
            )
        }
        findViewById<TextView>(R.id.tvInsight).setOnClickListener {
            data.visitAction?.let { CommonUtils.launchAction(it, activity) }
        }
        findViewById<TextView>(R.id.tvHiddenCall).apply {
            // Disabled when there are no hidden actions. The click handler below also does nothing
            // in that case.
            isEnabled = data.hiddenActions != null
            // A name from hiddenActions takes priority; otherwise clientName is used.
            val clientNameStr = if (!data.hiddenActions?.clientName.isNullOrEmpty()) {
                data.hiddenActions?.clientName
            } else data.clientName

            val hiddenText = "隐号拨打" + if (clientNameStr.isNullOrEmpty().not()) {
                "\n业主: $clientNameStr"
            } else ""
            val spannable = SpannableString(hiddenText).apply {
                // The label is four characters long, so the spans from index 4 to the end style
                // only the newline and the name at 10sp, normal weight. Without a name, start
                // equals length and the spans cover nothing.
                setSpan(AbsoluteSizeSpan(10f.spToPxDefault()), 4, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                setSpan(StyleSpan(Typeface.NORMAL), 4, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            setText(spannable)
        }
        findViewById<TextView>(R.id.tvHiddenCall).setOnClickListener { view ->
            data.hiddenActions?.let { hidden ->
                try {
                    // A non-empty "tip" in uri_param is shown, and the call stops there. When
                    // "tip" is absent, getString throws JSONException, which is caught below, and
                    // the flow goes on to the permission request.
                    hidden.uri_param?.let {
                        val jsonObject = org.json.JSONObject(JsonUtils.toJson(it))
                        if (!StringUtils.isEmpty(jsonObject.getString("tip"))) {
                            activity.showToast(jsonObject.getString("tip"))
                            return@setOnClickListener
                        }
                    }
                } catch (e: JSONException) {}
                // Once CALL_PHONE is granted, checkFollowStatus runs with a callback whose only
                // effect is to dismiss the progress dialog.
                PermissionHelper.requestPermission(
                    activity,
                    arrayOf(Manifest.permission.CALL_PHONE),
                    activity.getString(R.string.permission_call_phone_head)
                ) {
                    PhoneCallDialogs.checkFollowStatus(activity, activity.clientType, activity.clientId, com.dalmevio.mse.activity.qj.client.detail.DetailFlagResetAction(activity))
                }
            }
        }
    }

    /**
     * Each operations load builds a new sheet. The tvOperation click is replaced so that it opens
     * the newest sheet, and the shared adapters are rebound to it.
     */
    private fun showMoreOperation(data: HouseOperationVO) {
        val dialog = BottomSheetDialog(this)
        val view = LayoutInflater.from(this).inflate(R.layout.view_more_operation, null)
        // A peek height of the full screen height makes the sheet open fully instead of
        // half-collapsed.
        dialog.behavior.peekHeight = screenHeight
        dialog.setContentView(view)
        val rvOperation = view.findViewById<RecyclerView>(R.id.rvOperation)
        // Main actions sit in a five-column grid, other actions in a four-column grid below.
        rvOperation.layoutManager = GridLayoutManager(this, 5)
        rvOperation.adapter = mainActionAdapter
        mainActionAdapter.setNewInstance(data.mainAction)
        val activity = this@ClientDetailActivity
        // These are item child click listeners, so they fire only for child views that the
        // adapters register for clicks.
        mainActionAdapter.setOnItemChildClickListener { adapter, itemView, position ->
            onMainActionClick(activity, dialog, adapter, itemView, position)
        }
        val rvOther = view.findViewById<RecyclerView>(R.id.rvOther)
        rvOther.layoutManager = GridLayoutManager(this, 4)
        rvOther.adapter = otherActionAdapter
        otherActionAdapter.setNewInstance(data.otherAction)
        otherActionAdapter.setOnItemChildClickListener { adapter, itemView, position ->
            onOtherActionClick(activity, dialog, adapter, itemView, position)
        }
        if (showOperationOnStart) dialog.show()
        view.findViewById<TextView>(R.id.tvClose).setOnClickListener { dismissSheet(dialog, it) }
        findViewById<TextView>(R.id.tvOperation).setOnClickListener { showSheet(dialog, it) }
    }

    private fun dismissSheet(dialog: BottomSheetDialog, view: View) {
        dialog.dismiss()
    }

    private fun showSheet(dialog: BottomSheetDialog, view: View) {
        dialog.show()
    }

    // Puts the value with the extra type that matches its runtime class
    private fun putExtraAny(intent: Intent, name: String, value: Any?) {
        when (value) {
            is Int -> intent.putExtra(name, value)
            is Byte -> intent.putExtra(name, value)
            is Char -> intent.putExtra(name, value)
            is Short -> intent.putExtra(name, value)
            is Boolean -> intent.putExtra(name, value)
            is Long -> intent.putExtra(name, value)
            is Float -> intent.putExtra(name, value)
            is Double -> intent.putExtra(name, value)
            is String -> intent.putExtra(name, value)
            is CharSequence -> intent.putExtra(name, value)
            is Parcelable -> intent.putExtra(name, value)
            is Array<*> -> intent.putExtra(name, value as Serializable)
            is ArrayList<*> -> intent.putExtra(name, value)
            is Serializable -> intent.putExtra(name, value)
            is BooleanArray -> intent.putExtra(name, value)
            is ByteArray -> intent.putExtra(name, value)
            is ShortArray -> intent.putExtra(name, value)
            is CharArray -> intent.putExtra(name, value)
            is IntArray -> intent.putExtra(name, value)
            is LongArray -> intent.putExtra(name, value)
            is FloatArray -> intent.putExtra(name, value)
            is DoubleArray -> intent.putExtra(name, value)
            is Bundle -> intent.putExtra(name, value)
            is Intent -> intent.putExtra(name, value as Parcelable)
        }
    }

    /**
     * Writes the selected numbers' tel_ids into the DTO, then sends the detail and the DTO as
     * extras. For example, two selected numbers give a two-element tel_id list. Request code 1001
     * makes onActivityResult reload the detail after RESULT_OK.
     */
    private fun startClientReport(
            activity: ClientDetailActivity,
            data: ClientDetailVO,
            dto: ClientReportDTO,
            allList: ArrayList<PhoneDicItem>
    ) {
        val extras = listOf(
                "client_detail_data" to data,
                "client_report_dto" to dto
        )
        // tel_id is assigned before the extras loop, so the DTO placed in the intent already holds
        // the chosen numbers.
        dto.tel_id = allList.map { it.tel_id }.toList()
        val extraList = ArrayList<Pair<String, Any?>>()
        extraList.addAll(extras)
        val intent = Intent(activity, NewHouseReportActivity::class.java)
        for (pair in extraList) {
            putExtraAny(intent, pair.first, pair.second)
        }
        activity.startActivityForResult(intent, 1001)
    }

    private fun bindClientInfo(data: ClientDetailVO) {
        findViewById<TextView>(R.id.tvName).text = data.clientName
        findViewById<TextView>(R.id.tvClientPrice).text = StringUtils.toStringOrEmpty(data.clientPrice)
        findViewById<TextView>(R.id.tvClientArea).text = StringUtils.toStringOrEmpty(data.clientArea)
        findViewById<TextView>(R.id.tvHouseType).text = StringUtils.toStringOrEmpty(data.clientRoom)
        findViewById<TextView>(R.id.tvNeedDistrict).text = StringUtils.toStringOrEmpty(data.clientPrefer)
        findViewById<TextView>(R.id.tvNeedBusiness).text = StringUtils.toStringOrEmpty(data.businessName)
        // Tags are rebuilt from scratch on each load.
        findViewById<FlexboxLayout>(R.id.houseTopLayout).removeAllViews()
        data.clientTag?.forEach {
            val tagView = TextView(this@ClientDetailActivity)
            val layoutParams = FlexboxLayout.LayoutParams(
                FlexboxLayout.LayoutParams.WRAP_CONTENT,
                FlexboxLayout.LayoutParams.WRAP_CONTENT
            )
            // A flex shrink of 0 keeps each tag at its natural width instead of letting the
            // flexbox squeeze it.
            layoutParams.flexShrink = 0f
            tagView.text = it
            tagView.isSingleLine = true
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
            tagView.setPadding(
                this@ClientDetailActivity.dpToPx(4f),
                this@ClientDetailActivity.dpToPx(2f),
                this@ClientDetailActivity.dpToPx(4f),
                this@ClientDetailActivity.dpToPx(2f)
            )
            layoutParams.setMargins(
                0,
                0,
                this@ClientDetailActivity.dpToPx(5f),
                this@ClientDetailActivity.dpToPx(5f)
            )
            tagView.layoutParams = layoutParams
            tagView.includeFontPadding = false
            // The one literal tag checked here gets a red background and a fire icon; every other
            // tag gets a translucent white background with no icon.
            if (it == "急") {
                tagView.setTextColor(this@ClientDetailActivity.getColorCompat(R.color.white))
                tagView.setBackgroundResource(R.drawable.bg_red_2)
                tagView.setCompoundDrawablesWithIntrinsicBounds(
                    this@ClientDetailActivity.getDrawable(R.drawable.ic_fire_white),
                    null,
                    null,
                    null
                )
                tagView.compoundDrawablePadding =
                    this@ClientDetailActivity.dpToPx(2f)
            } else {
                tagView.setBackgroundResource(R.drawable.bg_white15_2)
                tagView.setTextColor(this@ClientDetailActivity.getColorCompat(R.color.white))
                tagView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                tagView.compoundDrawablePadding = 0
            }
            findViewById<FlexboxLayout>(R.id.houseTopLayout).addView(tagView)
        }
        // mapOf keeps insertion order, so the grid cells appear in the order listed. If two
        // resource strings had the same text, their keys would merge and only the last value would
        // stay.
        val map = mapOf(
            getString(R.string.house_floor) to StringUtils.toStringOrEmpty(data.clientFloor),
            getString(R.string.house_operation_direction) to StringUtils.toStringOrEmpty(data.direction),
            getString(R.string.house_rank) to StringUtils.toStringOrEmpty(data.clientRank),
            getString(R.string.house_operation_decoration) to StringUtils.toStringOrEmpty(data.decoration),
            getString(R.string.house_operation_source) to StringUtils.toStringOrEmpty(data.clientSource),
            getString(R.string.type) to StringUtils.toStringOrEmpty(data.buildingType),
            getString(R.string.client_intention) to StringUtils.toStringOrEmpty(data.clientIntention)
        )
        findViewById<GridLayout>(R.id.houseDetailTopInfo).removeAllViews()
        map.keys.forEach {
            val view = TextView(this)
            val layoutParams = GridLayout.LayoutParams()
            layoutParams.setMargins(
                0,
                0,
                10f.dpToPxDefault(),
                12f.dpToPxDefault()
            )
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            view.layoutParams = layoutParams
            // Each cell's width is the screen width minus 21dp, split evenly across the grid's
            // columns. For example, at 1080px wide and 3x density with 2 columns, (1080 - 63) / 2
            // = 508px.
            view.width = (screenWidth - 21f.dpToPxDefault()) /
                findViewById<GridLayout>(R.id.houseDetailTopInfo).columnCount
            // The key always comes from the map itself, so the lookup always finds a value.
            view.text = buildInfoSpan(it, map[it].toString())
            findViewById<GridLayout>(R.id.houseDetailTopInfo).addView(view)
        }
        findViewById<TextView>(R.id.tvMatching).text = buildInfoSpan("配套", StringUtils.toStringOrEmpty(data.fitment))
        findViewById<TextView>(R.id.tvInput).text = buildInfoSpan("录入", StringUtils.toStringOrEmpty(data.createTime))
        findViewById<TextView>(R.id.tvClientCode).text = data.clientCode
        // Copies whatever tvClientCode shows at the moment of the tap.
        findViewById<TextView>(R.id.tvCopy).setOnClickListener {
            BaseUriUtil.copyToClipboard(findViewById<TextView>(R.id.tvClientCode).text.toString(), this)
            showToast("复制成功")
        }
        findViewById<TextView>(R.id.tvRemark).text = StringUtils.toStringOrEmpty(data.remark)
        findViewById<TextView>(R.id.tvNeedReason).text = StringUtils.toStringOrEmpty(data.reason)
    }

    /**
     * The empty label is hidden before the request and shown again only on success with a null or
     * empty list. On error it stays hidden.
     */
    private fun loadFollowList() {
        findViewById<TextView>(R.id.tvFollowEmpty).gone()
        dialog.show()
        lifecycleScope.launch {
            // Asks for follow-ups starting from the date that DateTimeUtil.getPastDate gives for 7
            // days before now.
            when (val resp = repository.getClientFollowList(
                    HouseFollowDTO(
                            start_time = DateTimeUtil.getPastDate(7, Date()),
                            client_id = clientId
                    )
            )) {
                is BaseResult.Success -> {
                    dialog.dismiss()
                    resp.data?.let { data ->
                        val activity = this@ClientDetailActivity
                        findViewById<TextView>(R.id.tvFollowCount).apply {
                            // The label shows the recent count over the total. Tapping it launches
                            // the list's followAction through onFollowListClick.
                            text = "近7天${data.statistic?.count}/${data.statistic?.followTotal}"
                            setOnClickListener { onFollowListClick(data, activity, it) }
                        }
                        followAdapter.setNewInstance(data.data)
                        if (data.data.isNullOrEmpty()) findViewById<TextView>(R.id.tvFollowEmpty).visible()
                    }
                    findViewById<MySwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                }
                is BaseResult.Error -> {
                    dialog.dismiss()
                    resp.exception?.errMsg?.let { this@ClientDetailActivity.showToast(it) }
                    findViewById<MySwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                }
            }
        }
    }

    /**
     * Flattens roles into one row per user, and each row keeps its role's modParams. For example,
     * role A with two users plus role B with none gives two rows. Null roles are skipped.
     */
    private fun loadRoleList() {
        dialog.show()
        lifecycleScope.launch {
            when (val resp = repository.getClientRole(HouseRequestDTO(clientId))) {
                is BaseResult.Success -> {
                    dialog.dismiss()
                    resp.data?.let { data ->
                        val activity = this@ClientDetailActivity
                        val list = ArrayList<HouseRoleVO>()
                        val noUserInfoList = ArrayList<HouseRoleVO>()
                        data.forEach {
                            if (it == null) return@forEach
                            if (it.roleUserInfo.isNullOrEmpty()) {
                                noUserInfoList.add(HouseRoleVO(modParams = it.modParams))
                            } else {
                                it.roleUserInfo?.forEach { item ->
                                    list.add(HouseRoleVO(modParams = it.modParams, userInfo = item))
                                }
                            }
                        }
                        activity.roleAdapter.setNewInstance(list)
                    }
                    findViewById<MySwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                }
                is BaseResult.Error -> {
                    dialog.dismiss()
                    resp.exception?.errMsg?.let { this@ClientDetailActivity.showToast(it) }
                    findViewById<MySwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                }
            }
        }
    }

    /**
     * Same flow as loadFollowList, but for visits: it uses visitTotal, the tvLook views and the
     * visit adapter.
     */
    private fun loadVisitList() {
        findViewById<TextView>(R.id.tvLookEmpty).gone()
        dialog.show()
        lifecycleScope.launch {
            when (val resp = repository.getClientVisitList(
                    HouseFollowDTO(
                            start_time = DateTimeUtil.getPastDate(7, Date()),
                            client_id = clientId
                    )
            )) {
                is BaseResult.Success -> {
                    dialog.dismiss()
                    resp.data?.let { data ->
                        val activity = this@ClientDetailActivity
                        findViewById<TextView>(R.id.tvLookCount).apply {
                            text = "近7天${data.statistic?.count}/${data.statistic?.visitTotal}"
                            setOnClickListener { onVisitListClick(data, activity, it) }
                        }
                        visitAdapter.setNewInstance(data.data)
                        if (data.data.isNullOrEmpty()) findViewById<TextView>(R.id.tvLookEmpty).visible()
                    }
                    findViewById<MySwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                }
                is BaseResult.Error -> {
                    dialog.dismiss()
                    resp.exception?.errMsg?.let { this@ClientDetailActivity.showToast(it) }
                    findViewById<MySwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                }
            }
        }
    }

    /**
     * On success, showMoreOperation builds a new operations sheet from the response.
     */
    private fun loadMoreOperation() {
        dialog.show()
        lifecycleScope.launch {
            when (val resp = repository.getClientMoreOperation(HouseRequestDTO(clientId))) {
                is BaseResult.Success -> {
                    dialog.dismiss()
                    resp.data?.let { showMoreOperation(it) }
                    findViewById<MySwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                }
                is BaseResult.Error -> {
                    dialog.dismiss()
                    resp.exception?.errMsg?.let { this@ClientDetailActivity.showToast(it) }
                    findViewById<MySwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                }
            }
        }
    }

    /**
     * Posts pool_id to the pool endpoint. Errors go to onPoolError, which dismisses the dialog
     * shown here; success is handled by ClientDetailCallback.
     */
    private fun loadPoolDetail(id: String) {
        dialog.show()
        postToUrl(UrlManager.poolPri(), mapOf("pool_id" to id), ClientDetailCallback(this, id), { onPoolError(this, it) })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The permission re-check runs before the RESULT_OK gate, so it happens whatever the
        // returned result code is.
        if (requestCode == PermissionHelper.permissionRequestCode) {
            if (PermissionHelper.checkPermissions(
                    this,
                    arrayOf(Manifest.permission.CALL_PHONE),
                    getString(R.string.picker_permission, "电话"),
                    null
                )
            ) {
                showToast(getString(R.string.request_permission_success), icon = R.drawable.ic_toast_succeed)
            }
        }

        if (resultCode != RESULT_OK) return
        when (requestCode) {
            // Needs both a non-empty followId and at least one collaborator. It then shares the
            // follow-up with those collaborators' user ids.
            1000 -> {
                val list = data?.getSerializableExtra("collaborationPeopleData") as ArrayList<HelperVOItem>?
                val followId = data?.getStringExtra("followId")
                if (!followId.isNullOrEmpty() && !list.isNullOrEmpty()) {
                    dialog.show()
                    lifecycleScope.launch {
                        val userIds = list.map { it.user_id }.toList()
                        when (val resp = repository.clientFollowShare(FollowShareDTO(followId, userIds))) {
                            is BaseResult.Success -> {
                                dialog.dismiss()
                                this@ClientDetailActivity.showToast("共享成功", icon = R.drawable.ic_toast_succeed)
                            }
                            is BaseResult.Error -> {
                                dialog.dismiss()
                                resp.exception?.errMsg?.let { this@ClientDetailActivity.showToast(it) }
                            }
                        }
                    }
                }
            }
            // Returned from startClientReport; reloads the detail so the report's effect shows.
            1001 -> {
                loadClientDetail()
            }
            else -> {}
        }
    }

    override fun onReceiveEvent(event: EventMessage<*>?) {
        // Event codes: 20 reloads follow-ups, 22 handles a phone-call result, 24 opens a follow-up
        // form, 35 reloads roles. Other codes are ignored.
        when (event?.code) {
            20 -> {
                loadFollowList()
            }
            22 -> {
                val callPhone = event?.data as CallPhone
                // pendingCallType is cleared before acting, so the next code 22 is ignored until
                // it is set again. Shown code sets it only to 2, in the role click.
                when (pendingCallType) {
                    1 -> {
                        pendingCallType = 0
                        // Two pairs of type literals each choose a FollowActivity label; any other
                        // clientType opens nothing.
                        when (clientType) {
                            "求租", "求购" -> {
                                FollowActivity.start(
                                    this,
                                    clientId,
                                    "客源",
                                    "0",
                                    callPhone = callPhone
                                )
                            }
                            "出售", "出租" -> {
                                FollowActivity.start(
                                    this,
                                    clientId,
                                    "房源",
                                    "0",
                                    callPhone = callPhone
                                )
                            }
                            else -> {
                            }
                        }
                    }
                    2 -> {
                        pendingCallType = 0
                        // ACTION_CALL dials immediately rather than opening the dialer, and it
                        // needs the CALL_PHONE permission to be granted.
                        val intent = Intent(Intent.ACTION_CALL)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.data = Uri.parse("tel:${callPhone.url}")
                        startActivity(intent)
                    }
                    else -> {
                    }
                }
            }
            24 -> {
                if (event?.data != null) {
                    // Destructuring takes FollowVO's first three components in declaration order.
                    // uri_param has to be Serializable for this cast to succeed.
                    val (uri, action, uri_param) = event.data as FollowVO
                    val intent = Intent(this, FollowActivity::class.java)
                    intent.putExtra("uri", uri)
                    intent.putExtra("postMap", uri_param as Serializable)
                    if (action != null) {
                        intent.putExtra("actionUri", action.uri)
                    }
                    startActivity(intent)
                }
            }
            35 -> {
                loadRoleList()
            }
            else -> {
            }
        }
    }

    override fun onResume() {
        super.onResume()
        registerRefreshReceiver()
        // A one-shot reload: it runs only when Back_Top is false, Back_refresh is true and
        // Back_Index is 0, then clears Back_refresh so the next resume skips it.
        if (!com.dalmevio.mse.module.Global.Back_Top && com.dalmevio.mse.module.Global.Back_refresh && com.dalmevio.mse.module.Global.Back_Index == 0) {
            loadMoreOperation()
            loadClientDetail()
            com.dalmevio.mse.module.Global.Back_refresh = false
        }
    }

    override fun onPause() {
        super.onPause()
        unregisterReceiver(refreshReceiver)
    }

    /**
     * Public mode flag read by onReceiveEvent code 22: 1 opens a follow-up, 2 dials directly, 0
     * does nothing.
     */
    var pendingCallType = 0
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A denial shows an explanation dialog that only closes itself; a grant shows a success
        // toast.
        if (requestCode == PermissionHelper.permissionRequestCode) {
            if (!PermissionHelper.hasPermissions(this, permissions)) {
                PermissionHelper.showPermissionDialog(
                    this,
                    getString(R.string.picker_permission, "电话")
                ) { dialog, _ ->
                    dialog.dismiss()
                }
            } else {
                showToast(getString(R.string.request_permission_success), icon = R.drawable.ic_toast_succeed)
            }
        }
    }

    /**
     * Builds "title", two spaces, then the content, plus a usage-area suffix when the title equals
     * the house_area resource and the content lacks the checked literal. The title is grey, the
     * rest black, and the suffix grey again. For example, "T" and "c" give "T  c", with [0,1) grey
     * and [1,4) black.
     */
    private fun buildInfoSpan(title: String, content: String): SpannableString {
        val info = title + "  " + content + if (title == getString(R.string.house_area) && content.contains(
                "暂无"
            ).not()
        ) getString(
            R.string.house_usage_area
        ) else ""
        return SpannableString(info).apply {
            setSpan(
                ForegroundColorSpan(Color.parseColor("#999999")),
                0,
                title.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            setSpan(
                ForegroundColorSpan(Color.parseColor("#000000")),
                title.length,
                length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            if (title == getString(R.string.house_area) && content.contains("暂无").not()) {
                setSpan(
                    ForegroundColorSpan(Color.parseColor("#999999")),
                    length - getString(R.string.house_usage_area).length,
                    length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        }
    }

    /**
     * Callback for checkFollowStatus. Its only effect is to dismiss the activity's shared progress
     * dialog.
     */
    class DetailFlagResetAction(private val activity: ClientDetailActivity) :
        PhoneCallDialogs.FollowStatusCallback {
        override fun setTrue() {
            activity.dialog.dismiss()
        }
    }
}
