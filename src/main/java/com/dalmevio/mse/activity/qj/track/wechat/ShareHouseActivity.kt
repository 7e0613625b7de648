/*
 * Shows a list of recommended houses for one WeChat contact, lets the user swap single rows, and
 * shares the list to WeChat as a mini-program card. Intent extras fill the customer fields. The
 * header view is filled from wechatListData, and loadHouseList fills the adapter through
 * WeChatRepository. Row swaps go through a bottom sheet and either reload one row (type 1) or come
 * back through onActivityResult under request code 3140. On submit, submitShare sends every
 * current row to the server and passes the reply to shareToWeChat. The share-count label is then
 * raised locally.
 */
package com.dalmevio.mse.activity.qj.track.wechat

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.share.dialog.createShareCallback
import app.district.callback.ShareHouseListAdapter
import app.district.callback.WeChatRepository
import app.util2.BaseUriUtil
import app.util.ToastUtils
import app.util.addActivityToStack
import app.util.getColorCompat
import app.util.loadImage
import app.dialog.formatDateWithDaysAgo
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.activity.qj.house.HouseDetailActivity
import com.dalmevio.mse.activity.qj.house_store.filter.HouseRecommendActivity
import com.dalmevio.mse.entity.dto.share.ShareDTO
import com.dalmevio.mse.entity.model.track.InsightDTO
import com.dalmevio.mse.entity.model.track.ModifyInfoDTO
import com.dalmevio.mse.entity.model.track.ShareHouseListData
import com.dalmevio.mse.entity.model.track.SubmitShareDTO
import com.dalmevio.mse.entity.model.track.SubmitShareVO
import com.dalmevio.mse.entity.model.track.WeChatListData
import com.dalmevio.mse.entity.vo.house.HouseVO
import com.example.eallnetwork.client.base.BaseResult
import ui.dimension.dpToPx
import app.file.JsonUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.wechat.MiniProgramConfig
import com.taizou.yfsaas.R
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin
import java.io.Serializable
import kotlinx.coroutines.launch

class ShareHouseActivity : BaseVMActivity() {
    
    private var customerId: String? = null
    private var source: String? = null
    private var wechatListData: WeChatListData? = null
    /**
     * Set only after a successful submitShare; onBackPressed reads it to return RESULT_OK so the
     * caller can tell that a share happened.
     */
    private var shareSubmitted = false
    /**
     * When true the activity registers itself with addActivityToStack during initView.
     */
    private var pushToStack = false
    private var shareDto: ShareDTO? = null
    /**
     * Reset to 1 on pull-to-refresh but not passed into the request, so every load asks for the
     * same list.
     */
    private var pageIndex = 1
    /**
     * Inflated lazily on first access, which is bindClickListeners in initView; the same instance
     * is later added to the adapter as its header, so listeners and text set on it survive.
     */
    private val headView: View by lazy {
        LayoutInflater.from(this).inflate(R.layout.share_house_head_view, null)
    }
    private val repository: WeChatRepository by lazy { WeChatRepository() }
    private val adapter: ShareHouseListAdapter by lazy { ShareHouseListAdapter() }
    /**
     * Index of the row being replaced; stays -1 until a tvChange click sets it, and the type 1
     * reload, the HouseRecommendActivity launch and onActivityResult all write or read that row.
     */
    private var selectedPosition: Int = -1
    /**
     * Built once in initView and reused; submitShare overwrites its fields on each submit, so
     * values from an earlier submit do not linger.
     */
    private lateinit var submitRequest: SubmitShareDTO
    
    override fun getLayoutId(): Int {
        return R.layout.activity_share_house
    }
    
    /**
     * Reads the extras before anything else because loadHouseList and the header binding both
     * depend on customerId, source and wechatListData. The first list request starts here,
     * asynchronously.
     */
    override fun initView(savedInstanceState: Bundle?) {
        // 获取传递的参数
        val extras = intent.extras
        customerId = extras?.getString("customerId")
        source = extras?.getString("source")
        wechatListData = extras?.getSerializable("customData") as WeChatListData
        shareDto = extras?.getSerializable("shareDTO") as ShareDTO?
        pushToStack = extras?.getBoolean("pushToStack", false) ?: false
        if (pushToStack) {
            addActivityToStack(this)
        }
        
        // Must be created before the submit button can be pressed, since submitShare touches the
        // lateinit field.
        submitRequest = SubmitShareDTO(this)
        
        bindClickListeners()
        loadHouseList()
    }
    
    /**
     * Wires the refresh gesture, row clicks and the RecyclerView to the shared lazy adapter; the
     * header is added before the adapter is attached to the list.
     */
    override fun initData() {
        bindHeadView()
        val srlList = findViewById<SwipeRefreshLayout>(R.id.srlList)
        srlList.setColorSchemeColors(getColorCompat(R.color.blueGreen))
        srlList.setOnRefreshListener {
            pageIndex = 1
            loadHouseList()
        }
        
        // Only a click on the tvChange child opens the swap sheet; other child views are ignored.
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id != R.id.tvChange) {
                return@setOnItemChildClickListener
            }
            selectedPosition = position
            showBottomDialog()
        }
        // A plain row tap opens the house detail screen for that row's id.
        adapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as ShareHouseListData
            startActivity(createIntent(HouseDetailActivity::class.java, "houseId" to item.id))
        }
        adapter.addHeaderView(headView)
        findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvList).adapter = adapter
    }
    
    private fun bindClickListeners() {
        // 返回按钮
        findViewById<ImageButton>(R.id.ibBack).setOnClickListener {
            onBackPressed()
        }
        
        // 提交按钮
        findViewById<Button>(R.id.btSubmit).setOnClickListener {
            submitShare()
        }
        
        // The header's cannot-maintain link opens the same sheet in closed mode, where the buttons
        // change the customer's status instead of swapping a row.
        headView.findViewById<TextView>(R.id.tvCannotMaintain).setOnClickListener {
            showBottomDialog(true)
        }
    }
    
    /**
     * Fills the header from wechatListData; if it is null the fields stay as inflated, but the
     * share-count click listener is still attached.
     */
    private fun bindHeadView() {
        wechatListData?.let {
            headView.findViewById<ImageView>(R.id.ivAvatar).loadImage(
                this,
                it.wechat_avatar
            )
            headView.findViewById<TextView>(R.id.tvTitle).text = it.wechat_name
            // Times arrive as numeric strings and are parsed to Long for formatDateWithDaysAgo; an
            // empty value leaves the text as inflated.
            if (!it.activeTime.isNullOrEmpty()) {
                headView.findViewById<TextView>(R.id.tvActive).text = formatDateWithDaysAgo(it.activeTime!!.toLong())
            }
            if (!it.principalTime.isNullOrEmpty()) {
                headView.findViewById<TextView>(R.id.tvMaintain).text = formatDateWithDaysAgo(it.principalTime!!.toLong())
            }
            headView.findViewById<TextView>(R.id.tvShareNum).text = "${it.shareHouseNum}次"
            
            // Cleared first so a repeat call does not stack duplicate labels; up to three labels
            // follow in a fixed order: user type, active status, active level.
            headView.findViewById<LinearLayout>(R.id.llLabel).removeAllViews()
            if (!it.userType.isNullOrBlank()) {
                headView.findViewById<LinearLayout>(R.id.llLabel).addView(
                    createLabelView(
                        it.userType,
                        "#333333",
                        R.drawable.shape_label_grey
                    )
                )
            }
            if (!it.activeStatus.isNullOrBlank()) {
                headView.findViewById<LinearLayout>(R.id.llLabel).addView(
                    createLabelView(
                        it.activeStatus,
                        "#FF6B01",
                        R.drawable.shape_label_green
                    )
                )
            }
            if (!it.active_level.isNullOrBlank()) {
                headView.findViewById<LinearLayout>(R.id.llLabel).addView(
                    createLabelView(
                        it.active_level,
                        "#FFA337",
                        R.drawable.shape_label_yellow
                    )
                )
            }
        }
        // shareHouseNum is compared as a string, so only the exact text "0" shows the toast; any
        // other value, including null, opens the share record screen.
        headView.findViewById<TextView>(R.id.tvShareNum).setOnClickListener {
            if (wechatListData?.shareHouseNum == "0") {
                ToastUtils.show(this, "还未分享过看房单")
                return@setOnClickListener
            }
            // A null customerId is left out of the extras.
            startActivity(
                createIntent(
                    ShareRecordActivity::class.java,
                    "customerId" to customerId, "source" to source
                )
            )
        }
    }
    
    /**
     * type 0 loads the whole list, and type 1 asks for one replacement for the row at
     * selectedPosition. Both branches hide the loading dialog and stop the refresh spinner.
     */
    private fun loadHouseList(type: Int = 0) {
        loadingDialog.show()
        lifecycleScope.launch {
            val dto = InsightDTO(this@ShareHouseActivity).apply {
                this.customerId = this@ShareHouseActivity.customerId
                // 0=加载列表 1=替换选中的房源
                this.recommendType = type
                this.customerType = wechatListData?.userType
                this.source = this@ShareHouseActivity.source
            }
            when (val result = repository.getShareList(dto)) {
                is BaseResult.Success -> {
                    loadingDialog.dismiss()
                    val srlList = findViewById<SwipeRefreshLayout>(R.id.srlList)
                    srlList.isRefreshing = false
                    // takeIf lets an empty list through for type 0, so setList clears the adapter;
                    // for type 1 an empty list is turned into null and falls to the run branch.
                    result.data?.takeIf { type != 1 || it.isNotEmpty() }?.let { list ->
                        if (type == 1) {
                            // With type 1 only the row at selectedPosition changes, and it takes
                            // the first element of the reply. If the reply is null or empty, a toast asks
                            // for a manual swap and the list stays as it was.
                            adapter.data[selectedPosition] = list[0]
                            adapter.notifyDataSetChanged()
                        } else {
                            adapter.setList(list)
                        }
                    } ?: run {
                        if (type == 1) {
                            ToastUtils.show(this@ShareHouseActivity, "已无可推荐房源，请手动替换")
                        }
                    }
                }
                
                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                    val srlList = findViewById<SwipeRefreshLayout>(R.id.srlList)
                    srlList.isRefreshing = false
                    // On error only the server message is shown; a null message gives no feedback
                    // beyond the dialog closing.
                    result.exception?.errMsg?.let {
                        ToastUtils.show(this@ShareHouseActivity, it)
                    }
                }
            }
        }
    }
    
    /**
     * Sends the status change and, on success, closes the screen with RESULT_OK; on failure the
     * screen stays open and shows the error.
     */
    private fun modifyInfo(dto: ModifyInfoDTO) {
        lifecycleScope.launch {
            loadingDialog.show()
            when (val result = repository.modifyWeChatInfo(dto)) {
                is BaseResult.Success -> {
                    loadingDialog.dismiss()
                    ToastUtils.show(this@ShareHouseActivity, "修改成功")
                    // An empty Intent is returned, so the caller only learns that a change
                    // succeeded, not which status was set.
                    setResult(Activity.RESULT_OK, Intent())
                    finish()
                }
                
                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                    result.exception?.errMsg?.let {
                        ToastUtils.show(this@ShareHouseActivity, it)
                    }
                }
            }
        }
    }
    
    /**
     * The nickname is copied and the toast shown before the request starts, so both happen even if
     * the submit later fails.
     */
    private fun submitShare() {
        BaseUriUtil.copyToClipboard(wechatListData?.wechat_name, this)
        ToastUtils.show(this, "复制昵称成功", icon = R.drawable.ic_toast_succeed)
        lifecycleScope.launch {
            loadingDialog.show()
            
            // 构建提交数据
            submitRequest.apply {
                // Fields are assigned inside a coroutine but before the suspend call, so the
                // payload reflects the adapter rows at the moment of the tap.
                customerId = this@ShareHouseActivity.customerId
                source = this@ShareHouseActivity.source
                
                // 构建房源信息列表
                val houseDataList = mutableListOf<SubmitShareDTO.HouseData>()
                // Every row is sent with its id and recommendType, so rows swapped in through
                // onActivityResult go out with the type set there.
                for (item in adapter.data) {
                    houseDataList.add(
                        SubmitShareDTO.HouseData(
                            item.id,
                            item.recommendType
                        )
                    )
                }
                // The house list travels as a JSON string in houseInfo rather than as a nested
                // object.
                houseInfo = JsonUtils.toJson(houseDataList)
                taskId = shareDto?.taskId
                taskType = shareDto?.taskType
                sharingMethod = 2
                sharingChannel = 1
            }
            
            // 使用 Repository 提交数据
            when (val result = repository.submitShare(submitRequest)) {
                is BaseResult.Success -> {
                    loadingDialog.dismiss()
                    // WeChat sharing starts only when the reply carries data; the counter below is
                    // raised on any success either way.
                    result.data?.let { data ->
                        shareToWeChat(data)
                    }
                    shareSubmitted = true
                    wechatListData?.let { 
                        // Example: shareHouseNum "3" becomes "4" and the header shows "4次"; a null
                        // count gives toString of null, that is "null".
                        it.shareHouseNum = (it.shareHouseNum?.toInt()?.plus(1)).toString()
                    }
                    headView.findViewById<TextView>(R.id.tvShareNum).text = "${wechatListData?.shareHouseNum}次"
                }
                
                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                    result.exception?.errMsg?.let {
                        ToastUtils.show(this@ShareHouseActivity, it)
                    }
                }
            }
        }
    }

    /**
     * Builds a WeChat mini-program card from the server reply and hands it to the Umeng
     * ShareAction for the WEIXIN platform.
     */
    private fun shareToWeChat(shareReturn: SubmitShareVO) {
        // shareUrl serves both as the card's web URL and, below, as the mini-program path.
        val umMin = UMMin(shareReturn.shareUrl)
        // 缩略图
        umMin.setThumb(UMImage(this, shareReturn.imgUrl))
        // 分享标题
        umMin.setTitle(shareReturn.shareTitle)
        // 分享路径
        umMin.setPath(shareReturn.shareUrl)
        // 原始id
        umMin.setUserName(MiniProgramConfig.originalId())
        // 调用分享接口
        ShareAction(this).withMedia(umMin).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(
            createShareCallback(this)
        ).share()
    }

    /**
     * isClosed picks between two uses of one layout. true relabels the buttons to 失效 and 成交 and
     * posts a ModifyInfoDTO with that status. false keeps the swap actions for the row at
     * selectedPosition.
     */
    private fun showBottomDialog(isClosed: Boolean = false) {
        val dialog = BottomSheetDialog(this)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_bottom_change_one, null)
        dialog.setContentView(view)
        // The sheet container's background is made transparent so the inflated layout's own
        // background shapes show.
        dialog.window?.let {
            it.findViewById<View>(R.id.design_bottom_sheet)
                .setBackgroundResource(android.R.color.transparent)
        }
        // Text is replaced only in closed mode; otherwise the layout's own text stays.
        if (isClosed) view.findViewById<TextView>(R.id.btRecommend).text="失效"
        view.findViewById<TextView>(R.id.btRecommend).setOnClickListener {
            if (isClosed){
                val dto = ModifyInfoDTO(this)
                dto.customer_id = customerId
                dto.customer_status = "失效"
                dto.source = source
                modifyInfo(dto)
            } else {
                // Asks the server for one replacement row; the result lands in loadHouseList's
                // type 1 branch.
                loadHouseList(1)
            }
            dialog.dismiss()
        }
        if (isClosed) view.findViewById<TextView>(R.id.btOwnerChange).text="成交"
        view.findViewById<TextView>(R.id.btOwnerChange).setOnClickListener {
            if (isClosed) {
                val dto = ModifyInfoDTO(this)
                dto.customer_id = customerId
                dto.customer_status = "成交"
                dto.source = source
                modifyInfo(dto)
            } else {
                // Passes the whole current list and the selected row's type; the picked house
                // returns under request code 3140 and is handled in onActivityResult.
                startActivityForResult(
                    createIntent(
                        HouseRecommendActivity::class.java,
                        "houseList" to adapter.data,
                        "houseType" to adapter.data[selectedPosition].type
                    ), 3140
                )
            }
            dialog.dismiss()
        }
        view.findViewById<TextView>(R.id.btCancel).setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }
    
    /**
     * Builds one header label: 12sp text in the given hex color on the given background, with 4dp
     * side and 2dp vertical padding.
     */
    private fun createLabelView(text: String?, textColor: String, bgResource: Int): TextView {
        val textView = TextView(this)
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        
        textView.apply {
            this.text = text
            textSize = 12f
            setTextColor(Color.parseColor(textColor))
            setBackgroundResource(bgResource)
            setPadding(
                context.dpToPx(4f),
                context.dpToPx(2f),
                context.dpToPx(4f),
                context.dpToPx(2f)
            )
            // The 5dp right margin spaces neighbouring labels in llLabel.
            params.setMargins(0, 0, context.dpToPx(5f), 0)
            layoutParams = params
            includeFontPadding = false
        }
        return textView
    }

    // 按参数值的类型逐个放入 Intent，值为 null 的参数跳过
    private fun createIntent(clazz: Class<*>, vararg params: Pair<String, Any?>): Intent {
        val intent = Intent(this, clazz)
        // The first matching branch wins, so the order matters: a String takes the String overload
        // before CharSequence, and an object that is both Parcelable and Serializable is stored as
        // Parcelable. A value of no listed type, like null, is skipped.
        for ((key, value) in params) {
            when (value) {
                is Int -> intent.putExtra(key, value)
                is Byte -> intent.putExtra(key, value)
                is Char -> intent.putExtra(key, value)
                is Short -> intent.putExtra(key, value)
                is Boolean -> intent.putExtra(key, value)
                is Long -> intent.putExtra(key, value)
                is Float -> intent.putExtra(key, value)
                is Double -> intent.putExtra(key, value)
                is String -> intent.putExtra(key, value)
                is CharSequence -> intent.putExtra(key, value)
                is Parcelable -> intent.putExtra(key, value)
                is Array<*> -> intent.putExtra(key, value as Serializable)
                is ArrayList<*> -> intent.putExtra(key, value)
                is Serializable -> intent.putExtra(key, value)
                is BooleanArray -> intent.putExtra(key, value)
                is ByteArray -> intent.putExtra(key, value)
                is ShortArray -> intent.putExtra(key, value)
                is CharArray -> intent.putExtra(key, value)
                is IntArray -> intent.putExtra(key, value)
                is LongArray -> intent.putExtra(key, value)
                is FloatArray -> intent.putExtra(key, value)
                is DoubleArray -> intent.putExtra(key, value)
                is Bundle -> intent.putExtra(key, value)
                is Intent -> intent.putExtra(key, value as Parcelable)
            }
        }
        return intent
    }
    
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results from the HouseRecommendActivity launch with RESULT_OK are handled; other
        // request codes fall through to super alone.
        if (requestCode == 3140 && resultCode == Activity.RESULT_OK) {
            val item = data?.getSerializableExtra("houseItem") as HouseVO
            // The picked HouseVO is copied field by field into the existing row object instead of
            // replacing it, each value passed through toString.
            val shareData = adapter.getItem(selectedPosition)
            shareData.id = item.id.toString()
            shareData.imgUrl = item.coverImageUrl.toString()
            shareData.community = item.community.toString()
            shareData.room = item.room.toString()
            shareData.livingRoom = item.livingRoom.toString()
            shareData.area = item.area.toString()
            shareData.direction = item.direction.toString()
            shareData.floor = item.floor.toString()
            shareData.topFloor = item.topFloor.toString()
            shareData.salePrice = item.price.toString()
            shareData.rentPrice = item.price.toString()
            shareData.unitPrice = item.averagePrice.toString()
            // The row's recommendType is set to 2, and submitShare later sends that value in
            // houseInfo.
            shareData.recommendType = 2
            // A full refresh redraws the edited row in place; the list size does not change.
            adapter.notifyDataSetChanged()
        }
    }
    
    /**
     * Sets RESULT_OK before the default back handling finishes the screen, and only after a
     * successful share; otherwise the caller gets the default result.
     */
    override fun onBackPressed() {
        if (shareSubmitted) {
            setResult(Activity.RESULT_OK)
        }
        super.onBackPressed()
    }

    override fun onSetup() {}
}
