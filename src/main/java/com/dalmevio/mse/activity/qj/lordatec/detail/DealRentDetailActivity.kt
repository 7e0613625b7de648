/*
 * Shows one rental deal, fetched by its dealId, and lets the user act on it. initView reads the id
 * and calls loadDetail. handleDetailResponse parses the reply into detail and pri and binds the
 * photo banner and the info grids. It then requests the follow-up and log previews, and only after
 * that wires the phone buttons and the more menu, so those handlers run only once a reply has set
 * pri. The refreshing flag decides whether a reply closes the loading dialog or the swipe spinner.
 * stringMap and optionMap hold the two parties' rows and are shared with onActivityResult, which
 * adds a phone row returned by AddPhoneActivity.
 */
package com.dalmevio.mse.activity.qj.lordatec.detail

import android.app.Activity
import app.lordatec.callback.DashPlaceholder
import app.lordatec.callback.RentDetailInfoAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.dialog.SpanStyler
import app.util.TAG
import app.util.getColorCompat
import app.util.showToast as toast
import com.taizou.yfsaas.R.id as ViewIds
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.activity.qj.client.detail.ClientDetailActivity
import com.dalmevio.mse.activity.qj.house.HouseDetailActivity
import com.dalmevio.mse.activity.qj.lordatec.ChangeFKActivity
import com.dalmevio.mse.activity.qj.lordatec.MySwipeRefreshLayout
import com.dalmevio.mse.activity.qj.lordatec.LordaTecInputActivity
import com.dalmevio.mse.entity.base.ResultVO
import com.dalmevio.mse.entity.dto.ChangeFKInputDTO
import com.dalmevio.mse.entity.vo.deal_rent.ContentBO
import com.dalmevio.mse.entity.vo.deal_rent.DealRentDetailVO
import com.dalmevio.mse.entity.vo.deal_rent.FollowInfo
import com.dalmevio.mse.entity.vo.deal_rent.ImageInfo
import com.dalmevio.mse.entity.vo.deal_rent.LogInfo
import com.dalmevio.mse.entity.vo.deal_rent.PhoneVO
import com.dalmevio.mse.entity.vo.deal_rent.Pri
import com.dalmevio.mse.entity.vo.deal_rent.RentLogVO
import app.util2.postToUrl
import app.chart.widget.AppBarFader
import app.chart.widget.HousePhotoBanner
import app.chart.widget.PhotoItem
import app.chart.widget.showPhoneConfirmDialog
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.taizou.yfsaas.R
import com.zyyoona7.popup.EasyPopup
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ScreenUtils

class DealRentDetailActivity : BaseVMActivity() {

    // ===== 基础数据 =====
    private var detail: DealRentDetailVO? = null
    /**
     * The raw extra read in initView. It is sent unchanged as dealId or fkId in every request here
     * and passed to RecyclerListActivity.
     */
    var dealId: String = ""
    /**
     * Set by the swipe listener so that replies stop the spinner instead of the dialog. Nothing in
     * this class sets it back, so every later loadDetail also skips the dialog.
     */
    private var refreshing = false

    // ===== UI映射 =====
    private val stringMap: LinkedHashMap<String, String> by lazy { LinkedHashMap<String, String>() }
    /**
     * stringMap (side A) and optionMap (side B) are filled by bindDetail and extended by
     * onActivityResult. Nothing clears them, so on a reload the keys that are put again are
     * overwritten in their first insertion order, and any other keys stay.
     */
    private val optionMap: LinkedHashMap<String, String> by lazy { LinkedHashMap<String, String>() }

    // ===== 尺寸/适配器 =====
    val screenWidth by lazy { ScreenUtils.getScreenWidth() }
    /**
     * Two separate instances, because the follow and log RecyclerViews each need their own
     * adapter.
     */
    private val followAdapter by lazy { RentDetailInfoAdapter() }
    private val logAdapter by lazy { RentDetailInfoAdapter() }

    /**
     * Copied out of detail in handleDetailResponse before the bind calls. bindImages and every
     * permission check read these fields, not detail.
     */
    var imageInfos: ArrayList<ImageInfo>? = null
    var pri: Pri? = null
    var followInfos: ArrayList<FollowInfo>? = null
    var logInfos: ArrayList<LogInfo>? = null
    /**
     * Totals from the preview replies' pageInfo, shown in the section titles and passed to
     * RecyclerListActivity. They stay 0 until a non-empty page arrives.
     */
    var followTotal = 0
    var logTotal = 0

    override fun onSetup() {}
    override fun getLayoutId() = R.layout.activity_deal_rent_detail

    // ====== views & handlers ======
    //设置下拉刷新组件和返回按钮等状态栏样式/透明度过渡
    private fun setupHeader() {
        val swipeRefreshLayout = findViewById<MySwipeRefreshLayout>(ViewIds.slDetail)
        swipeRefreshLayout.setColorSchemeColors(getColorCompat(R.color.blueGreen))
        // A pull reloads everything through loadDetail in refreshing mode, so the reply stops the
        // spinner rather than a dialog.
        swipeRefreshLayout.setOnRefreshListener {
            refreshing = true
            loadDetail()
        }
        val icons = arrayListOf(
            findViewById<ImageView>(ViewIds.leftArrows),
            findViewById<ImageView>(ViewIds.rightSelect)
        )
        val appBar = findViewById<AppBarLayout>(R.id.houseAppbarInclude)
        // The offset is 0 when the bar is fully expanded and negative as it collapses. AppBarFader
        // turns it, with the fade distance (scroll range minus title height), into an alpha for
        // the white title bar. The right icon's background gets the complement, so alpha 200 gives
        // the bar 200 and the icon background 55.
        appBar.addOnOffsetChangedListener { layout, scrollIndex ->
            val totalScroll = layout.totalScrollRange
            val title = findViewById<TextView>(ViewIds.houseDetailTitle)
            val distance = totalScroll - title.height
            val alphaColor = AppBarFader.fadeIconsAndStatusBar(scrollIndex, distance, icons, this)
            findViewById<ConstraintLayout>(ViewIds.titleBar)
                .setBackgroundColor(Color.argb(alphaColor, 255, 255, 255))
            findViewById<ImageView>(ViewIds.rightSelect).background.alpha = 255 - alphaColor
            // Refresh is enabled only while the app bar is fully expanded, so a drag on a
            // collapsed header scrolls it instead of starting a reload.
            swipeRefreshLayout.isEnabled = scrollIndex >= 0
        }

    }

    //绑定顶部图片区域，并更新角标文本与标签
    private fun bindImages() {
        val imagesWithCategory = imageInfos
        imagesWithCategory?.let {
            val imageShow = ArrayList<PhotoItem>()
            val imageBig = ArrayList<PhotoItem>()
            val labels = ArrayList<String?>()
            // When pri explicitly forbids viewing images, the banner gets one empty placeholder
            // and no large images or labels. A null pri or a null flag shows the real images.
            if (pri?.ifViewImage == false) {
                imageShow.add(PhotoItem(0, ""))
            } else {
                imagesWithCategory.forEachIndexed { index, categorizedImageVO ->
                    if (categorizedImageVO.url != null && categorizedImageVO.bigUrl != null) {
                        imageShow.add(PhotoItem(index, categorizedImageVO.url, categorizedImageVO.desc))
                        imageBig.add(PhotoItem(index, categorizedImageVO.bigUrl, categorizedImageVO.desc))
                        labels.add(categorizedImageVO.labelurl)
                    }
                }
            }
            HousePhotoBanner(
                this,
                imageShow,
                imageBig,
                findViewById(ViewIds.homeHouseViewpager),
                findViewById(ViewIds.houseIndicator),
                findViewById(ViewIds.houseTypeIndicator),
                findViewById(ViewIds.imLabel),
                labels
            )
            // The counter starts at 1/n. On the placeholder path n is 1, so the counter reads 1/1.
            if (imageShow.size > 0) {
                findViewById<TextView>(ViewIds.houseIndicator).visibility = View.VISIBLE
                findViewById<TextView>(ViewIds.houseIndicator).text = "1/${imageShow.size}"

                // 处理第一张图片的标签
               val firstItemLabel = imageShow[0].data // 获取第一张图片的标签
               if (!firstItemLabel.isNullOrEmpty()) {
                   findViewById<TextView>(ViewIds.houseTypeIndicator).visibility = View.VISIBLE
                   findViewById<TextView>(ViewIds.houseTypeIndicator).text = imageShow[0].data
               } else {
                   findViewById<TextView>(ViewIds.houseTypeIndicator).visibility = View.GONE
               }


            } else {
                findViewById<TextView>(ViewIds.houseIndicator).visibility = View.GONE
                findViewById<TextView>(ViewIds.houseTypeIndicator).visibility = View.GONE
            }


        }
    }

    //绑定详情主体：标题、状态、核心数字、房源基本信息等多组
    @SuppressLint("SetTextI18n", "ResourceAsColor")
    private fun bindDetail() {
        findViewById<TextView>(ViewIds.houseDetailTitle).text = detail?.community
        val status = findViewById<TextView>(ViewIds.btStatus)
        status.text = detail?.status
        // Only the exact breach status text gets the red style. Every other status, including
        // null, gets orange text on the green label shape.
        when(findViewById<TextView>(ViewIds.btStatus).text){
            "违约" -> {
                status.setTextColor(Color.parseColor("#FF4D4F"))
                status.setBackgroundResource(R.drawable.shape_label_red)
            }
            else -> {
                status.setTextColor(Color.parseColor("#FF6B01"))
                status.setBackgroundResource(R.drawable.shape_label_green)
            }
        }
        // Each of the three headline cells gets a third of the screen minus 30 dp of outer
        // padding, then minus 5 dp. At density 3 on a 1080 px screen that is (1080 - 90) / 3 - 15
        // = 315 px.
        val width = (screenWidth - SizeUtils.dp2px(30f)) / 3-SizeUtils.dp2px(5f)
        val messageOfSale: SpannableString = SpannableString("${detail?.payment}元"+"\n"+"租价(月)")
        SpanStyler.applyDefaultStyle(this,messageOfSale, 5)
        findViewById<TextView>(ViewIds.houseSale).text = messageOfSale
        findViewById<TextView>(ViewIds.houseSale).width = width

        val messageOfHouseType: SpannableString = SpannableString("${detail?.room}室${detail?.livingRoom}厅"+"\n"+"户型")
        SpanStyler.applyDefaultStyle(this,messageOfHouseType, 2)
        findViewById<TextView>(ViewIds.houseType).text = messageOfHouseType
        findViewById<TextView>(ViewIds.houseType).width = width

        val messageOfArea = SpannableString("${detail?.area}㎡"+"\n"+"面积")
        SpanStyler.applyDefaultStyle(this,messageOfArea, 2)
        findViewById<TextView>(ViewIds.houseArea).text = messageOfArea
        findViewById<TextView>(ViewIds.houseArea).width = width


        // This group alone goes through renderDetailGrid, which makes the house and client codes
        // tappable and also fills the rent period line.
        val baseInfoDataOfDeal = linkedMapOf(
            "编号" to DashPlaceholder.valueOrDash(detail?.completeCode),
            "合同" to DashPlaceholder.valueOrDash(detail?.agreementCode),
            "房源" to DashPlaceholder.valueOrDash(detail?.houseCode),
            "客源" to DashPlaceholder.valueOrDash(detail?.clientCode),

        )
        val dealInfoLayout = findViewById<GridLayout>(ViewIds.dealInfo)
        renderDetailGrid(baseInfoDataOfDeal,dealInfoLayout)
        // In this group and the input group, every hyphen in a date becomes a dot before display.
        val baseInfoDataOfDealUser = linkedMapOf(
            "成交" to DashPlaceholder.valueOrDash(detail?.dealUsername),
            "时间" to DashPlaceholder.valueOrDash((detail?.completeDate)).replace('-', '.'),
            "部门" to DashPlaceholder.valueOrDash(detail?.dealDepartment)
        )
        val dealInfoUserLayout = findViewById<GridLayout>(ViewIds.dealUserInfo)
        renderInfoGrid(baseInfoDataOfDealUser,dealInfoUserLayout)
        val baseInfoDataOfDealInput = linkedMapOf(
            "录入" to DashPlaceholder.valueOrDash(detail?.inputUsername),
            "时间" to DashPlaceholder.valueOrDash(detail?.inputDate).replace('-', '.'),
            "部门" to DashPlaceholder.valueOrDash(detail?.inputDepartment)
        )
        val dealInfoInputLayout = findViewById<GridLayout>(ViewIds.dealInputInfo)
        renderInfoGrid(baseInfoDataOfDealInput,dealInfoInputLayout)
        // Compound values such as layout and floor are built only when both parts exist, so one
        // missing part looks the same as both missing. The proxy flag shows "yes" only when it is
        // exactly 1.
        val baseInfoDataOfHouse = linkedMapOf(
            "户型" to DashPlaceholder.valueOrDash(if (detail?.room == null || detail?.livingRoom == null) null else "${detail?.room}室${detail?.livingRoom}厅"),
            "面积" to DashPlaceholder.valueOrDash(detail?.area?.let { "${it}㎡" }),
            "朝向" to DashPlaceholder.valueOrDash(detail?.direction),
            "楼层" to DashPlaceholder.valueOrDash(if (detail?.floor == null || detail?.topFloor == null) null else "${detail?.floor}/${detail?.topFloor}"),
            "用途" to DashPlaceholder.valueOrDash(detail?.purpose),
            "权属" to DashPlaceholder.valueOrDash(detail?.property),
            "年代" to DashPlaceholder.valueOrDash(detail?.buildingAge),
            "方式" to DashPlaceholder.valueOrDash(detail?.inputSource),
            "代书" to if(detail?.ifProxyBook == 1) "是" else "否"
            )

        val dealInfoHouseLayout = findViewById<GridLayout>(ViewIds.houseInfo)
        renderInfoGrid(baseInfoDataOfHouse,dealInfoHouseLayout)
        stringMap.put("姓名", DashPlaceholder.valueOrDash(detail?.ownerName))
        // A blank ID number shows a literal hyphen. The !! is reached only after the same property
        // was found non-blank.
        stringMap.put("证件", if(detail?.ownerIdCard.isNullOrBlank())  "-" else detail?.ownerIdCard!!)
        // Only phones with a memo get a row. Keys carry the index in the full list, so rows stay
        // distinct but may skip numbers, and renderInfoGrid later shows them all under one phone
        // label.
        detail?.ownerTels?.forEachIndexed { index, ownerTel ->
            ownerTel.memo?.let {
                stringMap.put("电话${index}", it)
            }
        }
        renderInfoGrid(stringMap, findViewById<GridLayout>(ViewIds.partAInfo))
        val addressPartA = SpannableString("地址"+"  "+DashPlaceholder.valueOrDash(detail?.ownerAddress))
        // Characters 0 to 2 are the two-character label, drawn gray. The rest, including the two
        // spaces, is drawn dark.
        addressPartA.setSpan(ForegroundColorSpan(Color.parseColor("#999999")),0,2,Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        addressPartA.setSpan(ForegroundColorSpan(Color.parseColor("#333333")),2,addressPartA.length,Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(ViewIds.tvPartAAddress).text = addressPartA

        optionMap.put("姓名", DashPlaceholder.valueOrDash(detail?.clientName))
        optionMap.put("证件", if(detail?.clientIdCard.isNullOrBlank()) "-" else detail?.clientIdCard!!)
        detail?.customerTels?.forEachIndexed { index, customerTel ->
            customerTel.memo?.let {
                optionMap.put("电话${index}", it)
            }
        }
        renderInfoGrid(optionMap, findViewById<GridLayout>(ViewIds.partBInfo))
        val addressPartB = SpannableString("地址"+"  "+DashPlaceholder.valueOrDash(detail?.clientAddress))
        addressPartB.setSpan(ForegroundColorSpan(Color.parseColor("#999999")),0,2,Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        addressPartB.setSpan(ForegroundColorSpan(Color.parseColor("#333333")),2,addressPartB.length,Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(ViewIds.tvPartBAddress).text = addressPartB
        // With no comment, the box shows a centered gray placeholder instead.
        if(!detail?.comment.isNullOrEmpty()){
            findViewById<TextView>(ViewIds.additionalInfo).text = detail?.comment
        }else{
            findViewById<TextView>(ViewIds.additionalInfo).text = "暂无补充信息"
            findViewById<TextView>(ViewIds.additionalInfo).setTextColor(getColorCompat(R.color.color_99))
            findViewById<TextView>(ViewIds.additionalInfo).gravity=Gravity.CENTER
        }
    }

    //绑定右上角更多按钮的点击事件
    private fun bindBackButton() {
        // 右侧按钮
        findViewById<ImageView>(ViewIds.rightSelect).setOnClickListener { view ->
            showMoreMenu(view)
        }
    }



    /**
     * Kept in a field so the menu handlers can dismiss the menu after starting another screen.
     * Each tap on the right icon replaces it with a new popup.
     */
    var popup: EasyPopup? = null


    // 加载租赁单详情
    private fun loadDetail() {
        // The blocking dialog appears only for non-refresh loads, which matches how
        // handleDetailResponse and handleDetailError close it.
        if (!refreshing) loadingDialog.show()
        postToUrl("/houseDeal/detail", hashMapOf("dealId" to dealId), { handleDetailResponse(it) }, { handleDetailError(it) })
    }

    // 显示右上角操作菜单
    private fun showMoreMenu(anchor: View) {
        // setupMenuItems is called with the popup's content view and binds its three entries to
        // edit, change house and change client.
        popup = EasyPopup.create()
            .setContentView(this, R.layout.layout_menu_rent_pop)
            .setFocusAndOutsideEnable(true)
            .setOnViewListener(::setupMenuItems)
            .apply()
        popup?.showAtAnchorView(anchor, 2, 4, 20, -15)
    }

    // 收到详情响应
    private fun handleDetailResponse(data: String?) {
        // Closes whichever indicator loadDetail used before the reply is parsed.
        if (!refreshing) loadingDialog.dismiss() else findViewById<SwipeRefreshLayout>(ViewIds.slDetail)?.isRefreshing = false
        // The anonymous TypeToken subclass keeps the generic ResultVO<DealRentDetailVO> type,
        // which a plain class literal would lose to erasure.
        detail = Gson().fromJson<ResultVO<DealRentDetailVO>>(
            data, object : TypeToken<ResultVO<DealRentDetailVO>>() {}.type
        ).result
        imageInfos = detail?.imageInfo
        pri = detail?.pri
        bindImages()
        bindDetail()
        // Follow-ups and logs are requested only after a detail reply, so each refresh reloads all
        // three sections.
        loadFollowList()
        loadDealLogs()

        // The phone buttons and the more menu get their listeners here, after pri is set. Each
        // reply replaces the previous listeners.
        bindPhoneButtons(detail?.contactRelation, detail?.dealId, detail?.completeCode)
        bindBackButton()
    }

    // 菜单项点击绑定
    private fun setupMenuItems(menuView: View, popup: EasyPopup) {
        menuView.findViewById<TextView>(R.id.tv1).setOnClickListener { onEditClick(it) }
        menuView.findViewById<TextView>(R.id.tv2).setOnClickListener { onChangeHouseClick(it) }
        menuView.findViewById<TextView>(R.id.tv3).setOnClickListener { onChangeClientClick(it) }
    }

    // 详情出错处理
    private fun handleDetailError(error: String?) {
        // Only closes the indicator. The screen keeps what it showed before, and no message
        // appears.
        if (!refreshing) loadingDialog.dismiss() else findViewById<SwipeRefreshLayout>(ViewIds.slDetail)?.isRefreshing = false
    }

    // 菜单-修改事件
    private fun onEditClick(view: View) {
        // Edit is refused only when the flag is explicitly false; a null pri or null flag lets it
        // through. The add-phone and view-phone actions check for true instead.
        if(pri?.ifPriMod == false){
            toast("无修改权限")
        }else{
            startActivity(
                Intent(
                    this, LordaTecInputActivity::class.java
                ).putExtra("dealId", dealId)
                    .putExtra("inputSource", detail?.inputSource)
                    .putExtra("houseId", detail?.houseId.toString())
                    .putExtra("houseCode", detail?.houseCode)
                    .putExtra("houseQuality",detail?.houseQuality))
            popup?.dismiss()
        }

    }

    // 获取成交单日志
    private fun loadDealLogs() {
        // Requests only the first page of three entries as a preview. goLogList opens the full
        // list.
        postToUrl("/houseDeal/dealLogList", hashMapOf("dealId" to dealId, "page" to "1", "pageSize" to "3"), { handleLogResponse(it) }, { logDealLogResponse(it) })
    }

    // 菜单-换房事件
    private fun onChangeHouseClick(view: View) {
        if(pri?.ifChangeHouse == false){
            toast("无变更权限")
        }else{
            // Both the current and the target house fields are filled with the deal's own house.
            // isFY is true here and false in onChangeClientClick.
            val dto  = ChangeFKInputDTO()
            dto.currentHouseId = detail?.houseId
            dto.currentHouseCode = detail?.houseCode
            dto.dealId = detail?.dealId
            dto.completeCode = detail?.completeCode
            dto.clientId = detail?.clientId
            dto.clientCode = detail?.clientCode
            dto.dealDepartmentId = detail?.dealDepartmentId
            dto.dealUsername = detail?.dealUsername
            dto.dealUserId = detail?.dealUserId
            dto.houseId = detail?.houseId
            dto.houseCode = detail?.houseCode
            dto.source = detail?.inputSource.toString()
            val bundle = Bundle().apply {
                putSerializable("requestDTO", dto)
                putBoolean("isFY", true)
            }
            startActivity(Intent(this, ChangeFKActivity::class.java).putExtras(bundle))
            popup?.dismiss()
        }

    }

    // 处理日志信息
    private fun handleLogResponse(data: String?) {
        Log.d(this.TAG, "initData: $data")
        val result = Gson().fromJson<ResultVO<RentLogVO>>(
            data, object : TypeToken<ResultVO<RentLogVO>>() {}.type
        ).result
        // With a non-empty page, the total and title come from pageInfo. Otherwise the title and
        // logTotal keep their earlier values and the placeholder text is shown.
        val logs = result.list
        val logView = findViewById<RecyclerView>(ViewIds.logList)
        val logList= ArrayList<ContentBO>()
        if(logs.isNotEmpty()){
            logTotal = result.pageInfo.total
            findViewById<TextView>(ViewIds.logInfoTitle).text = "日志信息(${logTotal})"
            logView.visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.tvLogInfo).visibility = View.GONE
            findViewById<TextView>(ViewIds.btMoreLog).visibility = View.VISIBLE
            logs.forEach { dto ->
                val create = if (dto.createTime.isNotEmpty()) dto.createTime else ""
                val department = if (!dto.departmentName.isNullOrBlank()) "${dto.departmentName}·" else ""
                // The right text is the creation time, four spaces, then the department followed
                // by a middle dot when present, then the username. For time T, department D and
                // user U this gives "T    D·U"; a blank department gives "T    U".
                val rightText = "$create    $department${dto.username}"
                logList.add(ContentBO(dto.content,rightText))
            }
        }else{
            findViewById<TextView>(ViewIds.tvLogInfo).text = "暂无日志信息"
            findViewById<TextView>(ViewIds.tvLogInfo).gravity=Gravity.CENTER
            logView.visibility = View.GONE
            findViewById<TextView>(ViewIds.tvLogInfo).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.btMoreLog).visibility=View.GONE
        }
        // The layout manager and adapter are reassigned on every reply, and the adapter is given
        // the freshly built list, which is empty when the page is.
        logView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        logView.adapter = logAdapter
        logAdapter.setNewInstance(logList)
    }

    // 菜单-换客事件
    private fun onChangeClientClick(view: View) {
        if(pri?.ifChangeClient == false){
            toast("无变更权限")
        }else{
            // Only the current client fields describe the side being changed; the house fields
            // stay the deal's own. isFY is false on this path.
            val dto  = ChangeFKInputDTO()
            dto.currentClientCode = detail?.clientCode
            dto.currentClientId = detail?.clientId
            dto.dealId = detail?.dealId
            dto.completeCode = detail?.completeCode
            dto.dealDepartmentId = detail?.dealDepartmentId
            dto.dealUsername = detail?.dealUsername
            dto.dealUserId = detail?.dealUserId
            dto.houseId = detail?.houseId
            dto.houseCode = detail?.houseCode
            dto.source = detail?.inputSource.toString()
            val bundle = Bundle().apply {
                putSerializable("requestDTO", dto)
                putBoolean("isFY", false)
            }
            startActivity(Intent(this, ChangeFKActivity::class.java).putExtras(bundle))
            popup?.dismiss()
        }
    }


    // 日志打印辅助
    private fun logDealLogResponse(response: String?) {
        Log.d(this.TAG, "initData: $response")
    }


    // 成交信息表格渲染（房源、客源可点击跳转），并显示租期
    @SuppressLint("SetTextI18n")
    private fun renderDetailGrid(infos: LinkedHashMap<String, String>, gridLayout: GridLayout) {
        // Cell width is the screen width divided by the grid's column count, so with two columns
        // on a 1080 px screen each cell is 540 px before margins.
        val column = gridLayout.columnCount
        // Old cells are removed first, so a reload redraws the grid rather than adding to it.
        gridLayout.removeAllViews()
        infos.keys.forEach { key ->
            val tv = TextView(this)
            val params = GridLayout.LayoutParams().apply {
                setMargins(0, 0, SizeUtils.dp2px(10f), SizeUtils.dp2px(12f))
            }
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            tv.layoutParams = params
            val message = "$key  ${infos[key]}"
            val spannableStr = SpannableString(message)
            spannableStr.setSpan(ForegroundColorSpan(Color.parseColor("#999999")),0, key.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            when (key){
                "房源"->{
                    spannableStr.setSpan(ForegroundColorSpan(Color.parseColor("#FF6B01")),key.length,spannableStr.length,Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    // House and client values are always orange, but they become links only when
                    // the matching id exists. The click still checks the view permission and
                    // blocks only on an explicit false.
                    if(detail?.houseId!=null){
                        val clickableSpan = object : ClickableSpan(){
                            override fun onClick(widget: View) {
                                if(pri?.ifViewHouse == false){
                                    toast("无查看权限")
                                }else{
                                    // houseId is read again at click time, because a refresh may
                                    // have replaced detail since the span was built.
                                    if(detail?.houseId == null) return
                                    val intent = Intent(this@DealRentDetailActivity, HouseDetailActivity::class.java)
                                    val bundle = Bundle().apply {
                                        putString("houseId", detail?.houseId.toString())
                                    }
                                    intent.putExtras(bundle)
                                    startActivity(intent)
                                }
                            }

                            // Removes the default link underline so the value keeps its plain
                            // look.
                            override fun updateDrawState(ds: TextPaint) {
                                ds.isUnderlineText = false
                            }
                        }
                        spannableStr.setSpan(clickableSpan,key.length,spannableStr.length,Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                }
                "客源"->{
                    spannableStr.setSpan(ForegroundColorSpan(Color.parseColor("#FF6B01")),key.length,spannableStr.length,Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

                    if(detail?.clientId!=null){
                        val clickableSpan = object : ClickableSpan(){
                            override fun onClick(widget: View) {
                                if(pri?.ifViewClient == false){
                                    toast("无查看权限")
                                }else{
                                    val intent = Intent(this@DealRentDetailActivity,
                                        ClientDetailActivity::class.java)
                                    val bundle = Bundle().apply {
                                        putString("clientId", detail?.clientId.toString())
                                    }
                                    intent.putExtras(bundle)
                                    startActivity(intent)
                                }
                            }

                            override fun updateDrawState(ds: TextPaint) {
                                ds.isUnderlineText = false
                            }
                        }
                        spannableStr.setSpan(clickableSpan,key.length,spannableStr.length,Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    }

                }
                else ->{
                    spannableStr.setSpan(ForegroundColorSpan(Color.parseColor("#333333")),key.length,spannableStr.length,Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }

            // LinkMovementMethod is what delivers taps to the ClickableSpan. The transparent
            // highlight hides the color it would otherwise paint while a link is pressed.
            tv.setHighlightColor(resources.getColor(android.R.color.transparent))
            tv.movementMethod= LinkMovementMethod.getInstance()
            tv.width = screenWidth / column
            tv.text = spannableStr
            gridLayout.addView(tv)
        }
        // The period line needs both ends; if either is missing, null goes to valueOrDash. Hyphens
        // in each end become dots, and the two ends are then joined with a hyphen.
        val startDate = detail?.rentStart?.replace('-', '.')
        val endDate = detail?.rentEnd?.replace('-','.')
        val rentTime = SpannableString("租期"+"  "+DashPlaceholder.valueOrDash(if (startDate == null || endDate == null) null else "$startDate-$endDate"))
        rentTime.setSpan(ForegroundColorSpan(Color.parseColor("#999999")),0,2,Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        rentTime.setSpan(ForegroundColorSpan(Color.parseColor("#333333")),2,rentTime.length,Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(ViewIds.tvRentDate).text = rentTime
    }

    // 绑定各电话按钮事件
    private fun bindPhoneButtons(contactRelation: ArrayList<String>?, dealId: Int?, completionCode: String?) {
        // The deal id and code come from the detail reply rather than the dealId field, because
        // AddPhoneActivity posts them as fkId and fkCode.
        findViewById<TextView>(ViewIds.tvAddParAPhone).setOnClickListener { addParAPhone(contactRelation, dealId,completionCode) }
        findViewById<TextView>(ViewIds.tvLookParAPhone).setOnClickListener { onLookParAPhone(it) }
        findViewById<TextView>(ViewIds.tvAddParBPhone).setOnClickListener { addParBPhone(contactRelation, dealId,completionCode) }
        findViewById<TextView>(ViewIds.tvLookParBPhone).setOnClickListener { onLookParBPhone(it) }
    }

    // 信息表格渲染，带序号的电话键统一显示为“电话”
    private fun renderInfoGrid(infos: LinkedHashMap<String, String>, gridLayout: GridLayout) {
        val column = gridLayout.columnCount
        gridLayout.removeAllViews()
        infos.keys.forEach { key ->
            val tv = TextView(this)
            val params = GridLayout.LayoutParams().apply {
                setMargins(0, 0, SizeUtils.dp2px(10f), SizeUtils.dp2px(12f))
            }
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            tv.layoutParams = params
            // Any key containing the phone word is shown as just that word, so indexed keys and
            // the plain key from onActivityResult all read alike. Both color spans use the
            // shortened key's length.
            val newKey = if(key.contains("电话")) "电话" else key
            val message = "$newKey  ${infos[key]}"
            val spannableStr = SpannableString(message)
            spannableStr.setSpan(ForegroundColorSpan(Color.parseColor("#999999")),0, newKey.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            spannableStr.setSpan(ForegroundColorSpan(Color.parseColor("#333333")),newKey.length,spannableStr.length,Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            tv.width = screenWidth / column
            tv.text = spannableStr
            gridLayout.addView(tv)
        }
    }



    //“电话A”查看按钮
    private fun onLookParAPhone(view: View) {
        // Viewing phones needs the flag to be exactly true, so a null pri counts as denied. Type 1
        // asks for side A's numbers.
        if(pri?.ifViewTel == true){
            postToUrl("/data/phoneList", hashMapOf("fkId" to dealId, "type" to "1"), { handlePhoneResponse(it) }, { logPhoneListResponse(it) })
        }else{
            runOnUiThread {
                showNoViewPermission()
            }
        }

    }


    // 获取跟进信息
    private fun loadFollowList() {
        postToUrl("/houseDeal/dealFollowList", hashMapOf("dealId" to dealId, "page" to "1", "pageSize" to "3"), { handleFollowResponse(it) }, { logFollowListResponse(it) })
    }

    // 处理电话查看结果
    private fun handlePhoneResponse(data: String?) {
        val phoneInfos = Gson().fromJson<ResultVO<PhoneVO>>(
            data, object : TypeToken<ResultVO<PhoneVO>>() {}.type
        ).result
        // The result is used as a collection; when it is empty, no dialog is shown.
        if (phoneInfos.size > 0) {
            showPhoneConfirmDialog(this, phoneInfos, "我知道了")
        }
    }

    // 处理跟进信息
    private fun handleFollowResponse(data: String?) {
        val result = Gson().fromJson<ResultVO<RentLogVO>>(
            data, object : TypeToken<ResultVO<RentLogVO>>() {}.type
        ).result
        val follows = result.list
        val followView = findViewById<RecyclerView>(ViewIds.followList)
        val followList = ArrayList<ContentBO>()
        if(follows.isNotEmpty()){
            followTotal = result.pageInfo.total
            findViewById<TextView>(ViewIds.followInfoTitle).text = "跟进信息(${followTotal})"
            followView.visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.tvFollowInfo).visibility = View.GONE
            findViewById<TextView>(ViewIds.btMoreFollow).visibility = View.VISIBLE
            follows.forEach { dto ->
                val create = if (dto.createTime.isNotEmpty()) dto.createTime else ""
                val department = if (!dto.departmentName.isNullOrBlank()) "${dto.departmentName}·" else ""
                val rightText = "${create}    ${department}${dto.username}"
                followList.add(ContentBO(dto.content,rightText))
            }
        }else{
            findViewById<TextView>(ViewIds.tvFollowInfo).text = "暂无跟进信息"
            findViewById<TextView>(ViewIds.tvFollowInfo).gravity=Gravity.CENTER
            followView.visibility = View.GONE
            findViewById<TextView>(ViewIds.tvFollowInfo).visibility = View.VISIBLE
            findViewById<TextView>(ViewIds.btMoreFollow).visibility = View.GONE
        }

        followView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        followView.adapter = followAdapter
        followAdapter.setNewInstance(followList)
    }

    // 日志辅助
    private fun logPhoneListResponse(response: String?) {
        Log.d(this.TAG, "initData: $response")
    }
    private fun logFollowListResponse(response: String?) {
        Log.d(this.TAG, "initData: $response")
    }
    private fun showNoViewPermission() {
        toast("无查看权限")
    }
    private fun showNoAddPermission() {
        toast("无新增权限")
    }



    override fun initView(savedInstanceState: Bundle?) {
        // The cast makes the dealId extra mandatory: a missing extra throws here, before any
        // request is sent.
        dealId = intent.getStringExtra("dealId") as String
        loadDetail()
    }

    override fun initData(){
        // The status bar is made transparent with light mode off, and setupHeader then drives the
        // title bar fade under it.
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, false)
        setupHeader()
    }

    // 返回上一页
    fun back(view: View){
        onBackPressed()
    }

    // 跳转跟进列表
    fun goFollowList(view: View) {
        // 0 is passed from the follow button and 1 from the log button below, each with the total
        // known so far.
        RecyclerListActivity.start(this, 0, dealId, followTotal)
    }

    // 跳转日志列表
    fun goLogList(view: View) {
        RecyclerListActivity.start(this, 1, dealId, logTotal)
    }

    companion object Launcher {
        fun start(context: Context, dealId: String?) {
            val intent = Intent(context, DealRentDetailActivity::class.java)
            intent.putExtra("dealId", dealId)
            context.startActivity(intent)
        }

        /** This launcher, as a message's "成交" jump reaches it (DealRentDetailActivity.launcher.launch). */
        val launcher: Launcher get() = this

        fun launch(context: Context, dealId: String?) = start(context, dealId)

        /**
         * The static entries the deal detail's Java callbacks hand replies to: the detail, its
         * log records, its follow-ups (visits), and the two phone lists (status: side A; extra:
         * side B, logged first).
         */
        @JvmStatic
        fun handleDetailResponse(activity: DealRentDetailActivity, data: String?) = activity.handleDetailResponse(data)

        @JvmStatic
        fun handleRecordResponse(activity: DealRentDetailActivity, data: String?) = activity.handleLogResponse(data)

        @JvmStatic
        fun handleVisitResponse(activity: DealRentDetailActivity, data: String?) = activity.handleFollowResponse(data)

        @JvmStatic
        fun handleStatusResponse(activity: DealRentDetailActivity, data: String?) = activity.handlePhoneResponse(data)

        /**
         * A side B reply goes through the logging variant, the same path onLookParBPhone uses.
         */
        @JvmStatic
        fun handleExtraResponse(activity: DealRentDetailActivity, data: String?) = activity.logAndHandlePhoneResponse(data)
    }

    // “电话A”添加按钮
    private fun addParAPhone(contactRelation:ArrayList<String>?,dealId: Int?,completionCode:String?) {
        // Adding a phone needs the flag to be exactly true. Side 1 goes to AddPhoneActivity, and
        // its result code 101 comes back to onActivityResult.
        if(pri?.ifAddTel == true){
            AddPhoneActivity.start(this,1,contactRelation,dealId,completionCode)
        }else{
            runOnUiThread {
                showNoAddPermission()
            }
        }

    }

    /**
     * Same as handlePhoneResponse, except that it logs the raw reply before parsing.
     */
    private fun logAndHandlePhoneResponse(data: String?) {
        Log.d(this.TAG, "initData: $data")
        val phoneInfos = Gson().fromJson<ResultVO<PhoneVO>>(
            data, object : TypeToken<ResultVO<PhoneVO>>() {}.type
        ).result
        if (phoneInfos.size > 0) {
            showPhoneConfirmDialog(this, phoneInfos, "我知道了")
        }
    }

    //“电话B”查看按钮
    private fun onLookParBPhone(view: View) {
        if(pri?.ifViewTel == true){
            // Type 2 asks for side B's numbers, with the same permission rule as side A.
            postToUrl("/data/phoneList", hashMapOf("fkId" to dealId, "type" to "2"), { logAndHandlePhoneResponse(it) }, { logPhoneListResponse(it) })
        }else{
            runOnUiThread {
                showNoViewPermission()
            }
        }

    }

    //“电话B”添加按钮
    private fun addParBPhone(contactRelation:ArrayList<String>?,dealId: Int?,completionCode:String?) {
        if(pri?.ifAddTel == true){
            AddPhoneActivity.start(this,2,contactRelation,dealId,completionCode)
        }else{
            runOnUiThread {
                showNoAddPermission()
            }
        }

    }

    // 返回值
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result without data is ignored. requestCode is not checked, so only resultCode 101
        // or 102 chooses the side.
        if (data == null) {
            return
        }
        if (resultCode == 101) {
            // The fixed, unindexed key adds one row at the end the first time and is overwritten
            // by later additions. The extra must be present, or !! throws.
            stringMap.put("电话", data.getStringExtra("phone")!!)
            renderInfoGrid(stringMap, findViewById<GridLayout>(ViewIds.partAInfo))
        }
        if (resultCode == 102) {
            optionMap.put("电话", data.getStringExtra("phone")!!)
            renderInfoGrid(optionMap, findViewById<GridLayout>(ViewIds.partBInfo))
        }
    }


    /**
     * A named LinkedHashMap subtype. The factory object below is itself a no-argument function
     * returning a new instance, so it fits wherever a () -> OptionLinkedMap is expected.
     */
    class OptionLinkedMap : LinkedHashMap<String, String>()

    object OptionLinkedMapFactory: () -> OptionLinkedMap {
        override fun invoke() = OptionLinkedMap()
    }

    /**
     * Each invoke builds a fresh adapter rather than returning a shared one; RentItemFactory below
     * behaves the same way.
     */
    object RentListFactory: () -> RentDetailInfoAdapter {
        override fun invoke() = RentDetailInfoAdapter()
    }

    object RentItemFactory: () -> RentDetailInfoAdapter {
        override fun invoke() = RentDetailInfoAdapter()
    }


    class StringLinkedMap : LinkedHashMap<String, String>()

    object StringLinkedMapFactory: () -> StringLinkedMap {
        override fun invoke() = StringLinkedMap()
    }
}
