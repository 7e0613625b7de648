/*
 * Shows an insight page for one customer, found by phone, call, chat and clue identifiers passed
 * in the launching intent. initView stores those extras and starts three independent loads: the
 * WeChat profile followed by the insight list, the latest track record, and the purchase
 * preference plus two trend series. Each load runs in its own coroutine, so responses can arrive
 * in any order; they fill shared fields that the click handlers set up in initData read later and
 * forward through putPairs. Child screens started with request code 1111 trigger a profile reload
 * on RESULT_OK and make back navigation report RESULT_OK to the caller.
 */
package com.dalmevio.mse.activity.qj.track

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.carbs.android.expandabletextview.library.ExpandableTextView
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.activity.qj.client.detail.ClientDetailActivity
import com.dalmevio.mse.activity.qj.house.HouseDetailActivity
import com.dalmevio.mse.activity.qj.track.preference.PurchasePreferenceActivity
import com.dalmevio.mse.activity.qj.track.relative_network.RelativeNetworkActivity
import com.dalmevio.mse.activity.qj.track.wechat.ModifyWeChatInfoActivity
import com.dalmevio.mse.activity.qj.track.wechat.ShareHouseActivity
import com.dalmevio.mse.activity.qj.track.wechat.ShareRecordActivity
import com.dalmevio.mse.entity.dto.preference.HousePreferenceDTO
import com.dalmevio.mse.entity.dto.preference.TrendPreferenceDTO
import com.dalmevio.mse.entity.model.track.InsightDTO
import com.dalmevio.mse.entity.model.track.InsightVO
import com.dalmevio.mse.entity.model.track.OneInputDTO
import com.dalmevio.mse.entity.model.track.TrackLookDTO
import com.dalmevio.mse.entity.model.track.TrackVO
import com.dalmevio.mse.entity.model.track.WeChatListData
import com.dalmevio.mse.entity.vo.preference.HousePreferenceVO
import com.dalmevio.mse.view.qj.FlowLayout
import com.example.eallnetwork.client.base.BaseResult
import com.taizou.yfsaas.R
import app.util2.BaseUriUtil
import app.util.getColorCompat
import app.util.loadImage
import app.util.loadRoundedImage
import app.util.showToast
import app.customer.insight.InsightMultiAdapter
import app.customer.insight.InsightRepository
import app.phone.callcomponent.CallPhoneComponent
import app.util2.openC2CChat
import app.file.ImmersiveUtils
import java.io.Serializable
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.dimension.dpToPx
import ui.dimension.dpToPxInt
import app.util.visible
import app.util.gone
import app.util.setVisible
import androidx.core.view.isVisible
import app.dialog.formatTimestamp

/**
 * Every request posts the identifiers read from the intent. Only non-blank identifiers are copied
 * onto each request object, so blank extras leave that object's own defaults in place.
 */
class InsightActivity : BaseVMActivity() {

    /**
     * Serves every network call in this screen; each call returns a BaseResult that is either
     * Success or Error.
     */
    private val repository by lazy { InsightRepository() }
    /**
     * Renders the flattened insight rows built in getDataInfo. Its item click opens a house or
     * client detail screen.
     */
    private val adapter by lazy { InsightMultiAdapter() }
    /**
     * Starts the phone-call flow when the phone button is tapped, using the phone number from the
     * loaded profile.
     */
    private val callPresenter by lazy {CallPhoneComponent(this)}
    private var insightTel:String? = null
    private var telId:String? = null
    private var timId:String? = null
    /**
     * Starts as the intent extra, but each successful profile load replaces it with the server's
     * customer_id. Later requests and click handlers therefore use the server value.
     */
    private var customerId:String? = null
    private var cluePhoneId:String? = null
    /**
     * Never read from the intent; it is filled only from the profile response and is sent with
     * oneInputKY.
     */
    private var userType:String? = null
    private var source:String? = null
    /**
     * Null until the first successful profile load. Handlers that read it use safe calls, so taps
     * before then either do nothing or pass nulls along.
     */
    private var weChatData:WeChatListData? = null
    /**
     * True when the loaded page of track records is shorter than the server's total. For example,
     * 10 records with a total of 25 gives true. It is forwarded to TrackLookActivity together with
     * trackList.
     */
    var isMore = false
    var trackList: ArrayList<TrackVO>? = null
    /**
     * Set only when the preference response is not entirely empty; it is forwarded unchanged to
     * the preference detail screen.
     */
    private var housePreference:HousePreferenceVO? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_insight
    }

    override fun onSetup() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        // The extras must be read before the three loads below, because each load copies these
        // fields into its request when it is built.
        insightTel = intent.getStringExtra("insightTel")
        telId = intent.getStringExtra("telId")
        timId = intent.getStringExtra("timId")
        customerId = intent.getStringExtra("customerId")
        cluePhoneId = intent.getStringExtra("cluePhoneId")
        source = intent.getStringExtra("source")
        // These three calls only launch coroutines and return at once, so the loads overlap. The
        // profile load and the preference load both show the shared dialog.
        getDataInfo()
        getTrackInfo()
        getHousePreferenceData()
    }

    override fun initData() {
        ImmersiveUtils.setImmersive(this,false)
        findViewById<ImageButton>(R.id.ibBack).setOnClickListener {
            onBackPressed()
        }
        // Null values in the pairs are dropped by putPairs, so a missing customerId simply leaves
        // that extra out; source falls back to an empty string.
        findViewById<ImageButton>(R.id.ibModify).setOnClickListener {
            val pairs = arrayListOf(
                "customerId" to customerId
                ,"source" to (source?:""))
            val modifyIntent = Intent(this
                , ModifyWeChatInfoActivity::class.java
            )
            modifyIntent.putPairs(pairs)
            // Shares request code 1111 with the share screen; onActivityResult reloads the profile
            // when either screen returns RESULT_OK.
            startActivityForResult(modifyIntent,1111)
        }

        findViewById<RecyclerView>(R.id.rvInsight).layoutManager = LinearLayoutManager(this@InsightActivity)
        findViewById<RecyclerView>(R.id.rvInsight)?.adapter = adapter
        // Rows with a blank id are ignored. A row without a client_code is treated as a house and
        // opens the house detail screen; any other row opens the client detail screen.
        adapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as InsightVO.InsightInfo
            if (item.id.isNullOrBlank())return@setOnItemClickListener
            if (item.client_code.isNullOrEmpty()){
                val intent = Intent(
                    this@InsightActivity
                    ,HouseDetailActivity::class.java)
                intent.putPairs(listOf("houseId" to item.id))
                startActivity(intent)
            }else{
                val intent = Intent(
                    this@InsightActivity
                    ,ClientDetailActivity::class.java)
                intent.putPairs(listOf("clientId" to item.id))
                startActivity(intent)
            }
        }

        findViewById<TextView>(R.id.tvOneInput).setOnClickListener {
            oneInputKY()
        }
        findViewById<LinearLayout>(R.id.tvCopyTitle).setOnClickListener {
            BaseUriUtil.copyToClipboard(weChatData?.wechat_name, this)
            showToast("复制昵称成功", icon = R.drawable.ic_toast_succeed)
        }
        findViewById<TextView>(R.id.tvWeChat).setOnClickListener {
            val data = weChatData
            // Copying to the local val lets data be smart-cast to non-null after the check, so the
            // chat call below can use it directly.
            if(data?.tencent_id == null){
                showToast("腾讯ID获取失败")
                return@setOnClickListener
            }
            openC2CChat(data.wechat_name,data.tencent_id)
        }
        findViewById<TextView>(R.id.tvPhone).setOnClickListener {
            // Does nothing until a profile with a phone number has loaded.
            weChatData?.phone?.let {
                callPresenter.qjPhoneList(it,true)
            }
        }

        findViewById<ConstraintLayout>(R.id.clShare).setOnClickListener {
            // Uses a Bundle rather than putPairs so that the whole profile object travels as a
            // Serializable under customData.
            val bundle = Bundle()
            bundle.putSerializable("customData", weChatData)
            bundle.putString("customerId", customerId)
            bundle.putString("source", source)
            val shareIntent = Intent(this
                , ShareHouseActivity::class.java
            )
            shareIntent.putExtras(bundle)
            startActivityForResult(shareIntent,1111)
        }
        findViewById<Button>(R.id.btPreferenceDetail).setOnClickListener {
            // dayTrend and timeTrend stay null until their requests finish, and putPairs drops
            // null values. An early tap therefore opens the detail screen without those extras.
            val pairs = arrayListOf(
                "housePreferenceVO" to housePreference,
                "telId" to telId,
                "timId" to timId,
                "customerId" to customerId,
                "dayTrendChartVO" to dayTrend,
                "timeTrendChartVO" to timeTrend,
                "insightTel" to insightTel
                ,"cluePhoneId" to cluePhoneId
                ,"source" to source
            )
            val intent = Intent(
                this@InsightActivity
                , PurchasePreferenceActivity::class.java)
            intent.putPairs(pairs)
            startActivity(intent)
        }
        findViewById<TextView>(R.id.tvShareNum).setOnClickListener {
            // Compares against the string "0". While weChatData is still null the comparison is
            // false, so the record screen opens anyway.
            if (weChatData?.shareHouseNum == "0"){
                showToast("还未分享过看房单")
            }else{
                val pairs = arrayListOf("customerId" to customerId
                    ,"source" to source)
                val intent = Intent(this, ShareRecordActivity::class.java)
                intent.putPairs(pairs)
                startActivity(intent)
            }
        }
        findViewById<TextView>(R.id.tvShareRelate).setOnClickListener {
            // level is the raw customerRelation value; when it is null the extra is omitted.
            val pairs = arrayListOf("customerId" to customerId,
                "level" to weChatData?.customerRelation
                ,"source" to source)
            val intent = Intent(this,RelativeNetworkActivity::class.java)
            intent.putPairs(pairs)
            startActivity(intent)
        }
    }

    /** Copies each non-null pair into the extras, choosing the putExtra overload by the value's runtime type. */
    private fun Intent.putPairs(pairs: List<Pair<String, Any?>?>){
        for (pair in pairs){
            // A when with no matching branch adds nothing, so null values are skipped the same way
            // as null pairs. Branch order matters because the first match wins: a String is put as
            // a String before the CharSequence branch is reached, and any Parcelable is put as a
            // Parcelable before the Serializable branch is reached.
            if (pair == null) continue
            val name = pair.first
            when (val value = pair.second){
                is Int -> putExtra(name, value)
                is Byte -> putExtra(name, value)
                is Char -> putExtra(name, value)
                is Short -> putExtra(name, value)
                is Boolean -> putExtra(name, value)
                is Long -> putExtra(name, value)
                is Float -> putExtra(name, value)
                is Double -> putExtra(name, value)
                is String -> putExtra(name, value)
                is CharSequence -> putExtra(name, value)
                is Parcelable -> putExtra(name, value)
                is Array<*> -> putExtra(name, value as Serializable)
                is ArrayList<*> -> putExtra(name, value)
                is Serializable -> putExtra(name, value)
                is BooleanArray -> putExtra(name, value)
                is ByteArray -> putExtra(name, value)
                is ShortArray -> putExtra(name, value)
                is CharArray -> putExtra(name, value)
                is IntArray -> putExtra(name, value)
                is LongArray -> putExtra(name, value)
                is FloatArray -> putExtra(name, value)
                is DoubleArray -> putExtra(name, value)
                is Bundle -> putExtra(name, value)
                is Intent -> putExtra(name, value as Parcelable)
            }
        }
    }

    /**
     * Submits the current customer for entry using the userType from the last profile load. On
     * success it reloads the profile so the entry area and phone button refresh from the new
     * ifClient value.
     */
    private fun oneInputKY(){
        // The dialog is closed in both result branches.
        dialog.show()
        val dto = OneInputDTO(this)
        dto.customer_id = customerId
        dto.phone = insightTel
        dto.telId = telId
        dto.type = userType
        dto.source = source
        lifecycleScope.launch {
            when(val result = repository.oneInput(dto)){
                is BaseResult.Success->{
                    dialog.dismiss()
                    this@InsightActivity.showToast("录入成功", icon = R.drawable.ic_toast_succeed)
                    getDataInfo(true)
                }
                is BaseResult.Error->{
                    dialog.dismiss()
                    result.exception?.errMsg?.let {
                        this@InsightActivity.showToast(it)
                    }
                }
            }
        }
    }
    @SuppressLint("SetTextI18n")
    private fun getDataInfo(isRefresh: Boolean = false){
        dialog.show()
        lifecycleScope.launch {
            val inputDTO = InsightDTO(this@InsightActivity)
            if (!insightTel.isNullOrBlank())inputDTO.phone = insightTel
            if (!telId.isNullOrBlank())inputDTO.telId = telId
            if (!timId.isNullOrBlank())inputDTO.tencentId = timId
            if (!customerId.isNullOrBlank())inputDTO.customer_id = customerId
            if (!cluePhoneId.isNullOrBlank())inputDTO.cluePhoneId = cluePhoneId
            if (!source.isNullOrBlank())inputDTO.source = source
            when(val result = repository.getWeChatInfo(inputDTO)){
                is BaseResult.Success->{
                    dialog.dismiss()
                    // The profile card is shown only when the response carries data. A null
                    // payload hides the card and leaves every field below unchanged.
                    findViewById<ConstraintLayout>(R.id.clWeChatInfo).setVisible(result.data != null)
                    val data = result.data as WeChatListData?
                    data?.let {
                        // Overwrites the intent's customerId, so every later reload, entry and
                        // navigation uses the server's id.
                        customerId = it.customer_id
                        weChatData = it
                        userType = it.userType
                        findViewById<ImageView>(R.id.ivAvatar).loadImage(this@InsightActivity,it.wechat_avatar)
                        findViewById<ImageView>(R.id.ivAvatar).background = getDrawable(R.drawable.bg_border_circle_ee)
                        findViewById<TextView>(R.id.tvTitle).text = it.wechat_name
                        // activeTime and principalTime are strings holding a numeric timestamp
                        // that is parsed to Long for formatting. When either is empty, the
                        // previous text stays.
                        if (!it.activeTime.isNullOrEmpty()){
                            findViewById<TextView>(R.id.tvActive).text =
                                formatTimestamp(it.activeTime.toString().toLong())
                        }
                        if (!it.principalTime.isNullOrEmpty()){
                            findViewById<TextView>(R.id.tvMaintain).text =
                                formatTimestamp(it.principalTime.toString().toLong())
                        }
                        // Renders the share count with a suffix, for example shareHouseNum "3"
                        // becomes "3次".
                        findViewById<TextView>(R.id.tvShareNum).text = "${it.shareHouseNum}次"
                        // Converts the relation to an integer level, for example a relation of 2
                        // shows "第2级"; a null relation leaves the previous text.
                        it.customerRelation?.let {  relation ->
                            findViewById<TextView>(R.id.tvShareRelate).text = "第${relation.toInt()}级"
                        }
                        // Only a value of exactly 1 counts as followed; null or any other number
                        // shows the not-followed text.
                        if (it.subscribe != null && it.subscribe == 1){
                            findViewById<TextView>(R.id.tvFocusSubscribe).text = "已关注"
                        }else{
                            findViewById<TextView>(R.id.tvFocusSubscribe).text = "未关注"
                        }
                        // The label row is cleared first so that a refresh after entry or after a
                        // child screen does not duplicate labels. Labels are then added in order:
                        // userType, rank, activeStatus, then the star rating.
                        findViewById<LinearLayout>(R.id.llLabel).removeAllViews()
                        if (!it.userType.isNullOrBlank()){
                            findViewById<LinearLayout>(R.id.llLabel)
                                .addView(createLabelView(it.userType,"#FF6B01",R.drawable.shape_border_green_2))
                        }
                        if (!it.rank.isNullOrBlank()){
                            findViewById<LinearLayout>(R.id.llLabel)
                                .addView(createLabelView(it.rank,"#FF6B01",R.drawable.shape_border_green_2))
                        }
                        // The share entry and the activeStatus label exclude each other: a blank
                        // activeStatus shows the share entry, and a non-blank one hides it and
                        // adds a grey label.
                        findViewById<ConstraintLayout>(R.id.clShare).setVisible(it.activeStatus.isNullOrBlank())
                        if (!it.activeStatus.isNullOrBlank()){
                            findViewById<LinearLayout>(R.id.llLabel)
                                .addView(createLabelView(it.activeStatus,"#999999",R.drawable.shape_border_99_2))
                        }
                        if (!it.active_level.isNullOrBlank()){
                            // The three placeholder characters are each replaced by an ImageSpan.
                            // The length of active_level gives the number of solid stars, capped
                            // at three. For example, an active_level of length 2 makes positions 0
                            // and 1 solid and position 2 hollow.
                            val textStar = SpannableString("123")
                            for (i in 0..2){
                                textStar.setSpan(
                                    ImageSpan(this@InsightActivity,
                                        if (it.active_level.length > i){R.drawable.ic_wechat_start_solid}
                                        else{R.drawable.ic_wechat_start_hollow}),
                                    i,i+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                            }
                            findViewById<LinearLayout>(R.id.llLabel).addView(
                                createLabelView(
                                    textStar,"#FFA337",R.drawable.shape_border_ffa337_2))
                        }

                        // The default text shows only when all three need descriptions are empty.
                        // The flow layout takes the opposite visibility, read back from the view
                        // that was just updated.
                        findViewById<TextView>(R.id.tvNeedsContentDefault).setVisible(it.payDesc.isNullOrEmpty() && it.areaDesc.isNullOrEmpty() && it.roomDesc.isNullOrEmpty())
                        findViewById<FlowLayout>(R.id.tvNeedsContent).setVisible(!findViewById<TextView>(R.id.tvNeedsContentDefault).isVisible)
                        // Cleared before refilling so that reloads do not stack tags. Empty
                        // descriptions, including nulls turned into "", produce no tag.
                        findViewById<FlowLayout>(R.id.tvNeedsContent).removeAllViews()
                        arrayListOf(
                            it.payDesc?:"", it.areaDesc?:"", it.roomDesc?:""
                        ).forEach{ tag ->
                            if (tag.isNotEmpty()){
                                val textView = TextView(this@InsightActivity)
                                textView.setBackgroundResource(R.drawable.bg_e9ebef_2)
                                textView.setTextColor(this@InsightActivity.getColorCompat(R.color.color_66))
                                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,12f)
                                textView.setPadding(
                                    dpToPxInt(4)
                                    ,dpToPxInt(2)
                                    ,dpToPxInt(4)
                                    ,dpToPxInt(2)
                                )
                                textView.text = tag
                                // Spacing is set again for each tag with the same values, so the
                                // result does not depend on how many tags there are.
                                findViewById<FlowLayout>(R.id.tvNeedsContent)
                                    .setSpacing(this@InsightActivity.dpToPx(5f), this@InsightActivity.dpToPx(1f))
                                findViewById<FlowLayout>(R.id.tvNeedsContent).addView(textView)
                            }
                        }
                        // Empty or null text is shown as "-".
                        findViewById<ExpandableTextView>(R.id.etNeedsRegion).text =
                            if (it.preferRegion.isNullOrEmpty()) "-" else it.preferRegion
                        findViewById<ExpandableTextView>(R.id.etvRemark).text = if (it.remark.isNullOrEmpty()) "-" else it.remark
                        // The entry area and the phone button are shown only when ifClient is
                        // exactly false; null or true hides both.
                        findViewById<RelativeLayout>(R.id.rlInputKY).setVisible(it.ifClient == false)
                        findViewById<TextView>(R.id.tvPhone).setVisible(it.ifClient == false)
                    }
                }
                is BaseResult.Error->{
                    dialog.dismiss()
                    result.exception?.errMsg?.let {
                        this@InsightActivity.showToast(it)
                    }
                }
            }
            // A null payload shows the empty text and hides the list.
            when(val result = repository.getInsightInfo(inputDTO)){
                is BaseResult.Success->{
                    dialog.dismiss()
                    val data = result.data as InsightVO?
                    if (data == null){
                        findViewById<TextView>(R.id.tvInsightEmpty).visible()
                        findViewById<RecyclerView>(R.id.rvInsight).gone()
                    }else{
                        // Builds one flat list in fixed order: an optional header row for ifHouse,
                        // then clientInfo, userInfo and blackInfo. The first row of each non-empty
                        // group is flagged with isShowLabel so the adapter can mark where a
                        // section starts. For example, ifHouse set, two clients, no users and one
                        // black entry give four rows, flagged at positions 0, 1 and 3.
                        val list = ArrayList<InsightVO.InsightInfo>()
                        if (!data.ifHouse.isNullOrBlank()){
                            val info = InsightVO.InsightInfo()
                            info.isShowLabel = true
                            info.ifHouse = data.ifHouse
                            list.add(info)
                        }
                        data.clientInfo?.let{
                            if (it.isNotEmpty()){
                                // Sets the flag directly on the response objects before they are
                                // added to the list.
                                it.first().isShowLabel = true
                                list.addAll(it)
                            }
                        }
                        data.userInfo?.let{
                            if (it.isNotEmpty()){
                                it.first().isShowLabel = true
                                list.addAll(it)
                            }
                        }
                        data.blackInfo?.let{
                            if (it.isNotEmpty()){
                                it.first().isShowLabel = true
                                list.addAll(it)
                            }
                        }
                        adapter.setList(list)
                    }
                }
                is BaseResult.Error->{
                    dialog.dismiss()
                    result.exception?.errMsg?.let {
                        this@InsightActivity.showToast(it)
                    }
                }
            }

        }
    }
    /**
     * Loads the purchase preference and, without waiting for it, starts the two trend requests at
     * the end of this method. All three requests run at the same time.
     */
    private fun getHousePreferenceData(){
        dialog.show()
        lifecycleScope.launch {
            val dto = HousePreferenceDTO(this@InsightActivity)
            if (!insightTel.isNullOrBlank())dto.phone = insightTel
            if (!telId.isNullOrBlank())dto.telId = telId
            if (!timId.isNullOrBlank())dto.tencentId = timId
            if (!customerId.isNullOrBlank())dto.customer_id = customerId
            if (!cluePhoneId.isNullOrBlank())dto.cluePhoneId = cluePhoneId
            if (!source.isNullOrBlank())dto.source = source
            when(val result = repository.housePurchase(dto)){
                is BaseResult.Success->{
                    dialog.dismiss()
                    val data = result.data as HousePreferenceVO?
                    if (data == null){
                        // A null payload hides the whole preference section.
                        findViewById<View>(R.id.clPurchasePreference).gone()
                    }else{
                        // The section counts as empty only when all four lists are non-null and
                        // empty. A null list counts as data, so for example an empty areaLike with
                        // the other three lists null still takes the display branch and stores
                        // housePreference.
                        if (!(data.areaLike?.isEmpty() == true
                            && data.communityLike?.isEmpty() == true
                            && data.priceLike?.isEmpty() == true
                            && data.roomLike?.isEmpty() == true)){
                            housePreference = data
                            // Each category shows at most its first two entries, joined by "，".
                            // For example, three price entries show "a，b", and one entry shows
                            // just "a". Inside each block, return@run leaves only that category's
                            // block, so an empty list leaves its previous text and the next
                            // category still runs.
                            run housePurchase@{
                                data.priceLike?.run {
                                    if (size == 0) return@run
                                    findViewById<TextView>(R.id.tvPrice).text = if (size != 1){
                                        this[0].housePurchase+"，"+this[1].housePurchase
                                    }else{
                                        this[0].housePurchase
                                    }
                                }
                                data.areaLike?.run {
                                    if (size == 0) return@run
                                    findViewById<TextView>(R.id.tvArea).text = if (size != 1){
                                        this[0].housePurchase+"，"+this[1].housePurchase
                                    }else{
                                        this[0].housePurchase
                                    }
                                }
                                data.roomLike?.run {
                                    if (size == 0) return@run
                                    findViewById<TextView>(R.id.tvType).text = if (size != 1){
                                        this[0].housePurchase+"，"+this[1].housePurchase
                                    }else{
                                        this[0].housePurchase
                                    }
                                }
                                data.communityLike?.run {
                                    if (size == 0) return@run
                                    findViewById<TextView>(R.id.tvHouse).text = if (size != 1){
                                        this[0].housePurchase+"，"+this[1].housePurchase
                                    }else{
                                        this[0].housePurchase
                                    }
                                }
                            }
                        }else{
                            // When every list is empty, the detail block is hidden, the empty text
                            // is shown, and the coroutine ends.
                            findViewById<ConstraintLayout>(R.id.clPreference).gone()
                            findViewById<TextView>(R.id.tvPreperenceEmpty).visible()
                            return@launch
                        }
                    }
                }
                is BaseResult.Error->{
                    dialog.dismiss()
                    result.exception?.errMsg?.let {
                        this@InsightActivity.showToast(it)
                    }
                }
            }
        }
        // The two series are stored only as text for forwarding to the preference detail screen;
        // they are not shown here.
        getTrendData("按日期"){
            dayTrend = it
        }
        getTrendData("按时段"){
            timeTrend = it
        }
    }
    /**
     * Hold the raw text of the trend responses; they remain null until the matching request
     * succeeds.
     */
    private var dayTrend:String? = null
    private var timeTrend:String? = null
    /**
     * Sends the same identifiers plus a fixed time window, with timeType selecting the series. It
     * dismisses the shared dialog when it completes, even though it never shows the dialog itself.
     * On success, the callback receives the text form of the response data.
     */
    private fun getTrendData(timeType:String,callback:(String)->Unit){
        lifecycleScope.launch {
            val dto = TrendPreferenceDTO(this@InsightActivity)
            if (!insightTel.isNullOrBlank())dto.phone = insightTel
            if (!telId.isNullOrBlank())dto.telId = telId
            if (!timId.isNullOrBlank())dto.tencentId = timId
            if (!customerId.isNullOrBlank())dto.customer_id = customerId
            if (!cluePhoneId.isNullOrBlank())dto.cluePhoneId = cluePhoneId
            if (!source.isNullOrBlank())dto.source = source
            dto.time ="近3月"
            dto.timeType = timeType
            when(val result = repository.houseViewing(dto)){
                is BaseResult.Success->{
                    dialog.dismiss()
                    callback.invoke(result.data.toString())
                }
                is BaseResult.Error->{
                    dialog.dismiss()
                    result.exception?.errMsg?.let {
                        this@InsightActivity.showToast(it)
                    }
                }
            }
        }
    }
    /**
     * The request object is built on the calling thread, before the switch to Dispatchers.IO, so
     * the identifier fields are read there. All view and field updates move back to
     * Dispatchers.Main.
     */
    private fun getTrackInfo(){
        val dto = TrackLookDTO(this@InsightActivity)
        if (!insightTel.isNullOrBlank())dto.phone = insightTel
        if (!telId.isNullOrBlank())dto.telId = telId
        if (!timId.isNullOrBlank())dto.tencentId = timId
        if (!customerId.isNullOrBlank())dto.customer_id = customerId
        if (!cluePhoneId.isNullOrBlank())dto.cluePhoneId = cluePhoneId
        if (!source.isNullOrBlank())dto.source = source
        lifecycleScope.launch(Dispatchers.IO) {
            when(val result = repository.getTrackInfo(dto)){
                is BaseResult.Success->{
                    withContext(Dispatchers.Main){
                        trackList = result.data?.list
                        // A missing page total counts as 0, so isMore is false when the server
                        // gives no total.
                        isMore = (trackList?.size ?: 0) < (result.data?.pageInfo?.total ?: 0)
                        showTrackInfo(trackList)
                    }
                }
                is BaseResult.Error->{
                    withContext(Dispatchers.Main){
                        result.exception?.errMsg?.let {
                            this@InsightActivity.showToast(it)
                        }
                    }
                }
            }
        }
    }
    @SuppressLint("SetTextI18n")
    private fun showTrackInfo(list: List<TrackVO>?){
        // Only the first track record is shown. A null or empty list leaves the track card unchanged.
        val  trackVo = list?.firstOrNull() ?: return
        // Joins the formatted time, the view count text and the city into one line. Counts above 1
        // use the numbered form, for example "第3次查看". Cities longer than four characters are cut
        // to four and followed by "...", and a null city adds nothing.
        findViewById<TextView>(R.id.tvTrackLookTime).text = "${formatTimestamp(trackVo.create_time, "MM-dd HH:mm")}  "+
                (if (trackVo.count > 1) "第${trackVo.count}次查看" else "查看") +
                " ${if (trackVo.city?.length?:0 > 4) trackVo.city?.substring(0,4)+"..." else trackVo.city ?: ""}"
        findViewById<TextView>(R.id.tvTrackFrom).text =  trackVo.terminal
        findViewById<ImageView>(R.id.ivHouseCover).loadRoundedImage(
            this,
            trackVo.coverImageUrl,
            3f,
            R.drawable.ic_is_shooting_small
        )
        findViewById<TextView>(R.id.tvHouseTitle).text =  trackVo.community
        // Shows the rent price with its unit when salePrice is blank, and otherwise the sale price
        // with "万". For example, salePrice "120", 3 rooms, 2 living rooms and area 89 give
        // "120万/3室2厅/89㎡".
        val price = if (trackVo.salePrice.isNullOrBlank()) "${trackVo.rentPrice}${trackVo.rentUnit}" else "${trackVo.salePrice}万"
        val house = "${trackVo.room}室${trackVo.livingRoom}厅"
        val area = "${trackVo.area}㎡"
        findViewById<TextView>(R.id.tvHouseSubTitle).text =  "$price/$house/$area"
        findViewById<View>(R.id.vF8Bg).setOnClickListener {
            val intent =
                Intent(this, HouseDetailActivity::class.java)
            // The house id is sent as text, converted from resource_id.
            intent.putPairs(listOf("houseId" to trackVo.resource_id.toString()))
            startActivity(intent)
        }
        findViewById<View>(R.id.vMoreLine).setVisible(list.size >= 1)
        // Opens the full track list, passing the page already loaded and isMore. The next screen
        // receives the loaded records and whether more remain on the server.
        findViewById<Button>(R.id.btMore).apply {
            setVisible(list.size >= 1)
            setOnClickListener {
                val bundle = Bundle()
                bundle.putString("insightTel",insightTel)
                bundle.putString("telId",telId)
                bundle.putString("timId",timId)
                bundle.putString("customerId",customerId)
                bundle.putString("cluePhoneId",cluePhoneId)
                bundle.putBoolean("isMore",isMore)
                bundle.putSerializable("trackData",trackList)
                bundle.putString("source",source)
                val targetIntent =  Intent(this@InsightActivity, TrackLookActivity::class.java)
                targetIntent.putExtras(bundle)
                startActivity(targetIntent)
            }
        }
    }
    /**
     * Builds an 18dp-high, centred label with 4dp side padding and a 5dp right margin, meant to be
     * added to a horizontal LinearLayout. The text is a CharSequence so that spans such as the
     * star images are kept. textColor must be a hex color string that Color.parseColor accepts.
     */
    private fun createLabelView(text:CharSequence?, textColor:String, bg:Int):TextView{
        val textView = TextView(this)
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        with(textView){
            this.text = text
            setTextSize(TypedValue.COMPLEX_UNIT_SP,12f)
            setTextColor(Color.parseColor(textColor))
            setBackgroundResource(bg)
            this.gravity = Gravity.CENTER
            setPadding(context.dpToPx(4f),0,context.dpToPx(4f),0)
            layoutParams.setMargins(0,0,context.dpToPx(5f),0)
            layoutParams.height = context.dpToPx(18f)
            layoutParams.gravity = Gravity.CENTER
            this.layoutParams = layoutParams
            includeFontPadding = false
        }

        return textView
    }
    /**
     * Becomes true once a child screen with request code 1111 returns RESULT_OK. It stays true for
     * the rest of this screen's life.
     */
    private var resultChanged = false
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results from the modify and share screens count. The reload refreshes the profile
        // card and the insight list.
        if (requestCode == 1111 && resultCode == Activity.RESULT_OK){
            getDataInfo(true)
            resultChanged = true
        }
    }

    override fun onBackPressed() {
        // Reports RESULT_OK only when a child screen changed something. Otherwise no result is set
        // here.
        if (resultChanged){
            setResult(Activity.RESULT_OK,Intent())
        }
        super.onBackPressed()
    }
}
