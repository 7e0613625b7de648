/*
 * Runs the outgoing-call flow for the hosting activity. It checks whether the number has changed
 * and whether tips block the call, picks or checks a linked listing or client resource, and posts
 * a hidden-call request. The response then either dials directly or opens the follow-up page. The
 * component also sets the default virtual number and opens a call record's linked resource. The
 * private fields phoneNumber, directNumber, directNumberType, fkvo, isSelectMailList and changeVo
 * carry state between steps, so requestHarass or a list click must set the number fields before
 * qjHideCall or requestHideCallOut reads them. Network steps show the activity's loading dialog
 * and either dismiss it on the result or leave it up for the next step.
 */
package app.phone.callcomponent

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chart.widget.showContentConfirmDialog
import app.phone.api.PhoneRepository
import app.util2.postToUrl
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.activity.qj.client.detail.ClientDetailActivity
import com.dalmevio.mse.activity.qj.follow.FollowActivity
import com.dalmevio.mse.activity.qj.house.HouseDetailActivity
import com.dalmevio.mse.entity.base.BaseRequest
import com.dalmevio.mse.entity.dto.CallPhone
import com.dalmevio.mse.entity.model.phone.PhoneCallDTO
import com.dalmevio.mse.entity.model.phone.PhoneChangeDTO
import com.dalmevio.mse.entity.model.phone.PhoneChangeVO
import com.dalmevio.mse.entity.model.phone.PhoneDefaultDTO
import com.dalmevio.mse.entity.model.phone.PhoneFKVO
import com.dalmevio.mse.entity.model.phone.PhoneHiddenDTO
import com.dalmevio.mse.entity.model.phone.PhoneIntentDetailDTO
import com.dalmevio.mse.entity.model.phone.PhoneListVO
import com.dalmevio.mse.entity.model.phone.VirtualNumberVO
import com.example.eallnetwork.client.base.BaseResult
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.taizou.yfsaas.R
import app.util.showToast as toast
import kotlinx.coroutines.launch
import org.json.JSONObject
import app.util.gone

/**
 * 电话呼叫组件
 * 封装了号码变更、拨打电话、选择房源/客源、虚拟号设置等核心业务逻辑。
 */
class CallPhoneComponent(private val mActivity: BaseActivity) {

    /** 电话仓库（API 数据访问层） */
    private val phoneRepository by lazy { PhoneRepository() }

    /**
     * Resource list shared by qjPhoneList and chooseFK. Each replaces its items with setList
     * before createMailList shows it, and its one click listener, set in init, branches on
     * isSelectMailList.
     */
    private val mailListAdapter by lazy { PhoneFkAdapter() }

    /**
     * Holds the changed-number candidates from checkChangePhone. Its rows write the single chosen
     * item into changeVo, which the sheet's call button reads.
     */
    private val changePhoneAdapter by lazy { PhoneChangeAdapter() }

    /**
     * Public and lazily built. requestVirtualList fills it and presets the default entry, and
     * openSetVirtualList reads its selectedNumber when the confirm button is pressed.
     */
    val virtualNumberAdapter by lazy { VirtualNumberAdapter() }

    /** The virtual numbers' list and selection, as the statistics page reaches them. */
    fun getVirtualNumberState() = virtualNumberAdapter

    /** The sheet that sets the default virtual number, as the statistics page opens it. */
    fun showVirtualNumberSheet(successBack: () -> Unit) = openSetVirtualList(successBack)

    /** 被叫号码 */
    private var phoneNumber : String? = null
    /** 主叫使用的隐号 */
    private var directNumber : String? = null
    /** 隐号的号码类型 */
    private var directNumberType : String? = null
    /** 本次拨打关联的房客源 */
    private var fkvo: PhoneFKVO? =null
    /** 为 true 时，选中房客源后直接使用其号码拨打 */
    private var isSelectMailList = false
    /** 当前选中的变更目标（被叫号码） */
    private var changeVo : PhoneChangeVO? = null

    init {
        // Registered once, but the click behaviour depends on isSelectMailList at click time. That
        // flag is set by qjPhoneList and cleared by chooseFK before its list opens.
        mailListAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as PhoneFKVO
            if (isSelectMailList) {
                // 选择资源后，使用该资源的号码拨打
                phoneNumber = item.tel
                // phoneNumber is overwritten with the resource's own tel before qjHideCall, so
                // that number is sent as tel. directNumber and directNumberType stay as the last
                // requestHarass left them.
                qjHideCall(item)
                return@setOnItemClickListener
            }
            // 先校验权限再拨号
            qjHideVerify(item, "dial")
        }
    }

    // ========================= 权限与号码变更 =========================

    /**
     * 校验对房客源的隐号拨打权限，有权限则发起拨打，否则提示。
     * @param item 选中的房客源资源
     * @param type 拨打类型
     */
    private fun qjHideVerify(item: PhoneFKVO,type: String ="other") {
        // The loading dialog is dismissed in both result branches. If the call goes ahead,
        // qjHideCall shows it again.
        mActivity.loadingDialog.show()
        mActivity.lifecycleScope.launch {
            val paramObject = PhoneHiddenDTO(mActivity)
            paramObject.type = item.type
            paramObject.fkId = item.id
            // tel is whatever phoneNumber holds now, set earlier by requestHarass or by a mail
            // list click.
            paramObject.tel = phoneNumber
            // "dial" comes from a mail list click, and the default "other" comes from
            // requestHarass with a stored fkvo.
            paramObject.callType=type
            when (val result = phoneRepository.getHiddenAccess(paramObject)) {
                is BaseResult.Success -> {
                    mActivity.loadingDialog.dismiss()
                    val data = result.data
                    // A non-blank callNumTips wins over ifCall: tips present with ifCall true
                    // still only shows the tip. With data null, callNumTips counts as blank and
                    // ifCall is not true, so the no-permission toast appears.
                    if (data?.callNumTips.isNullOrBlank()) {
                        if (data?.ifCall == true) {
                            qjHideCall(item)
                        }else{
                            mActivity.toast("暂无权限")
                        }
                    }else{
                        data?.callNumTips?.let {
                            mActivity.toast(it)
                        }
                    }
                }
                is BaseResult.Error -> {
                    mActivity.loadingDialog.dismiss()
                }
            }
        }
    }

    // ========================= 创建号码变更弹框 =========================

    /**
     * 显示号码变更选择弹框。
     * 展示可选的目标号码列表，用户选择号码后点击「拨打」发起拨打。
     */
    private fun createChangePhone()
    {
        // Builds a fresh sheet on each call; the rows come from changePhoneAdapter, which
        // checkChangePhone fills just before.
        val dialog = BottomSheetDialog(mActivity)
        val layout = LayoutInflater.from(mActivity)
            .inflate(R.layout.dialog_bottom_virtual_number, null)
        dialog.setContentView(layout)
        // Making the bottom sheet container transparent lets only the inflated layout's own
        // background show. The check skips this when the dialog has no window.
        if (dialog.window != null) {
            dialog.window!!.findViewById<View>(R.id.design_bottom_sheet)
                .setBackgroundResource(android.R.color.transparent)
        }
        layout.findViewById<TextView>(R.id.tvTitle).apply {
            text = "号码已变更，请重新选择"
        }
        layout.findViewById<TextView>(R.id.tvSubTitle).apply { gone() }
        layout.findViewById<ImageButton>(R.id.ibtClose).apply {
            setOnClickListener { dialog.dismiss() }
        }
        layout.findViewById<RecyclerView>(R.id.rvSheet).apply {
            layoutManager = LinearLayoutManager(mActivity)
            adapter = changePhoneAdapter
        }
        layout.findViewById<Button>(R.id.btSheetEnter).apply {
            text = "拨打"
            // The sheet stays open after the tap. requestHarass gets no virtual number, so
            // directNumber and directNumberType are cleared, while fkvo keeps what
            // checkChangePhone stored.
            setOnClickListener {
                val selectVo = changeVo
                if(selectVo==null)
                {
                    mActivity.toast("请选择要拨打的手机号")
                    return@setOnClickListener
                }
                // A chosen item whose tel is null starts nothing.
                selectVo.tel?.let { requestHarass(it) }
            }
        }

        dialog.show()
        // Set after show. Clearing changeVo on any dismissal means a later press of the call
        // button cannot reuse the previous choice.
        dialog.setOnDismissListener {
            changeVo=null
        }
    }

    /**
     * 显示房客源选择弹框。
     * 展示关联房源和客源列表，用户选择后发起拨打。
     */
    private fun createMailList()
    {
        // There is no confirm button here. Choosing happens through the item click listener from
        // init, and that listener does not dismiss this sheet.
        val dialog = BottomSheetDialog(mActivity)
        val layout = LayoutInflater.from(mActivity)
            .inflate(R.layout.dialog_bottom_choose_fk, null)
        dialog.setContentView(layout)
        if (dialog.window != null) {
            dialog.window!!.findViewById<View>(R.id.design_bottom_sheet)
                .setBackgroundResource(android.R.color.transparent)
        }

        layout.findViewById<ImageButton>(R.id.ibtClose).apply {
            setOnClickListener { dialog.dismiss() }
        }
        layout.findViewById<RecyclerView>(R.id.rvSheet).apply {
            layoutManager = LinearLayoutManager(mActivity)
            adapter = mailListAdapter
        }
        dialog.show()
    }

    /**
     * 发起关联房客源的隐号拨打请求，成功后解析拨号结果。
     * @param item 关联的房客源资源
     */
    private fun qjHideCall(item: PhoneFKVO) {
        // Sends the number fields as they stand, so callers must set phoneNumber, directNumber and
        // directNumberType first.
        mActivity.loadingDialog.show()
        val parameter = mapOf(
            "direct_number" to directNumber,
            "direct_number_type" to directNumberType,
            "tel" to phoneNumber,
            "resource_code" to item.code,
            "resource_id" to item.id,
            "resource_type" to item.type,
            "type" to getCallType(item)
        )
        // Success hands the raw body to handleCallResponse together with item, so a response with
        // callId can open the follow-up page for this resource. Failure only closes the loading
        // dialog.
        mActivity.postToUrl("/data/qjHideCall", parameter, {
                mActivity.loadingDialog.dismiss()
                handleCallResponse(it, item)
            }, {
                mActivity.loadingDialog.dismiss()
            })
    }
    /**
     * 根据资源类型返回对应的调用类型标识。
     * 出售/出租类型返回 "房源"，求租/求购类型返回 "客源"，其他返回空字符串。
     * @param item 选中的房客源资源
     * @return 调用类型标识字符串
     */
    private fun getCallType(item: PhoneFKVO) : String {
        // Matches the four type values that handleCallResponse and intentInfo test. For example,
        // "出租" gives "房源" and "求购" gives "客源".
        return when(item.type){
            "出售","出租"-> "房源"
            "求租","求购"-> "客源"
            else-> ""
        }
    }

    // ========================= 虚拟号码设置 =========================

    /**
     * 显示虚拟号码设置弹框。
     * 展示所有可用的虚拟号码列表，用户可设置默认拨打号码。
     * @param successBack 设置成功后的回调
     */
    fun openSetVirtualList(successBack: () -> Unit)
    {
        // Reuses the changed-number sheet's layout but keeps that layout's own title and button
        // text.
        val dialog = BottomSheetDialog(mActivity)
        val layout = LayoutInflater.from(mActivity)
            .inflate(R.layout.dialog_bottom_virtual_number, null)
        dialog.setContentView(layout)
        if (dialog.window != null) {
            dialog.window!!.findViewById<View>(R.id.design_bottom_sheet)
                .setBackgroundResource(android.R.color.transparent)
        }
        layout.findViewById<ImageButton>(R.id.ibtClose).apply {
            setOnClickListener { dialog.dismiss() }
        }
        layout.findViewById<RecyclerView>(R.id.rvSheet).apply {
            layoutManager = LinearLayoutManager(mActivity)
            adapter = virtualNumberAdapter
        }
        layout.findViewById<Button>(R.id.btSheetEnter).apply {
            setOnClickListener {
                // The selection lives in the adapter; requestVirtualList presets it to the default
                // number.
                val virtualNumberVO = virtualNumberAdapter.selectedNumber
                if(virtualNumberVO==null)
                {
                    mActivity.toast("请选择")
                    return@setOnClickListener
                }
                 // hiddenTel is asserted non-null, so a selected entry without it throws before
                 // any request is made.
                 hiddenTelDefault(
                    virtualNumberVO.hiddenTel!!,
                     successBack
                )
                // The sheet closes as soon as the request starts, so the outcome shows only as a
                // toast and, on success, successBack.
                dialog.dismiss()
            }
        }

        dialog.show()
        dialog.setOnDismissListener { }
    }

    /**
     * 设置虚拟号码为默认拨打号码。
     * @param phone 虚拟号码
     * @param successBack 设置成功后的回调
     */
    private fun hiddenTelDefault(
        phone: String,
        successBack: () -> Unit
    )
    {
        // successBack runs only after the server accepts the number; an error shows a failure
        // toast and nothing else.
        mActivity.loadingDialog.show()
        mActivity.lifecycleScope.launch {
            val paramObject= PhoneDefaultDTO(mActivity)
            paramObject.hiddenTel = phone
            when (val result = phoneRepository.setDefaultPhone(paramObject)) {
                is BaseResult.Success -> {
                    mActivity.loadingDialog.dismiss()
                    mActivity.toast("设置成功", icon = R.drawable.ic_toast_succeed)
                    successBack.invoke()
                }
                is BaseResult.Error -> {
                    mActivity.loadingDialog.dismiss()
                    mActivity.toast("设置失败")
                }
            }
        }
    }

    /**
     * 加载虚拟号码列表并显示弹框。
     * 获取当前用户的所有虚拟号码，自动选中默认号码后展示弹框。
     */
    fun requestVirtualList()
    {
        mActivity.loadingDialog.show()
        mActivity.lifecycleScope.launch {
            val paramObject= BaseRequest(mActivity)
            when (val result = phoneRepository.getNumbers(paramObject)) {
                is BaseResult.Success -> {
                    mActivity.loadingDialog.dismiss()
                    val data = result.data
                    // Each entry flagged ifDefault is marked selected, and if several are flagged
                    // the last becomes selectedNumber. With none flagged, selectedNumber keeps its
                    // earlier value.
                    data?.forEach {
                        if (it.ifDefault) {
                            it.isSelected = true
                            virtualNumberAdapter.selectedNumber = it
                        }
                    }
                    virtualNumberAdapter.setList(data)
                    // Opened with an empty callback, so a successful save from here only shows the
                    // toast.
                    openSetVirtualList { }
                }
                is BaseResult.Error -> {
                    mActivity.loadingDialog.dismiss()
                }
            }
        }
    }
    /**
     * 请求号码关联的房客源列表，不为空时弹出列表选择。
     * 错误码 -1000 时直接拨打，-100 时提示客户已开启免骚扰。
     * @param tellPhone 被叫号码
     * @param selectMailList 选中房客源后是否直接使用其号码拨打
     */
    fun qjPhoneList(tellPhone: String, selectMailList: Boolean)
    {
        // Stored before the request so the mail list click listener knows whether to call with the
        // chosen resource's own number.
        isSelectMailList = selectMailList
        mActivity.loadingDialog.show()
        mActivity.lifecycleScope.launch  {
            val paramObject= PhoneCallDTO(mActivity)
            paramObject.tel = tellPhone

            when (val result = phoneRepository.getWeChatPhoneList(paramObject)) {
                is BaseResult.Success -> {
                    mActivity.loadingDialog.dismiss()
                    val data = result.data

                    // With an empty or missing resource list on success, the flow ends here: the
                    // loading dialog is closed and no call is made.
                    if (!data?.resource.isNullOrEmpty()) {
                        mailListAdapter.setList(data?.resource)
                        createMailList()
                        return@launch
                    }

                }
                is BaseResult.Error -> {
                    mActivity.loadingDialog.dismiss()
                    // -1000 skips the resource choice and calls out with tellPhone, using whatever
                    // virtual number fields an earlier requestHarass left. -100 shows the server
                    // message in a confirm dialog. Any other code only closes the loading dialog.
                    when(result.errCode){
                        -1000-> {
                            phoneNumber = tellPhone
                            requestHideCallOut()
                        }
                        -100-> {
                            result.exception?.errMsg?.let { showContentConfirmDialog(mActivity, "客户已开启免骚扰", subText = it) }
                        }
                    }
                }
            }
        }
    }

    // ========================= 查看详情 =========================

    /**
     * 跳转到资源详情页（房源/客源）。
     * 根据资源类型跳转到 HouseDetailActivity 或 ClientDetailActivity，
     * 跳转前需权限校验，无权限时提示。
     * @param itemData 通话记录项
     */
    fun intentInfo(itemData: PhoneListVO) {
        // Both "0" and a blank fkId mean there is no linked resource, and this is checked before
        // any request.
        if (itemData.fkId == "0" || itemData.fkId.isNullOrBlank()) {
            mActivity.toast("没有关联的房客资源")
            return
        }
        mActivity.loadingDialog.show()
        mActivity.lifecycleScope.launch {
            val paramObject= PhoneIntentDetailDTO(mActivity)
            paramObject.type = itemData.type
            paramObject.id = itemData.fkId
            when (val result = phoneRepository.intentDetail(paramObject)) {
                is BaseResult.Success -> {
                    mActivity.loadingDialog.dismiss()
                    val data = result.data
                    if (data?.hasAccess == true) {
                        // Only "出售" and "出租" open the house page. Every other type, unknown ones
                        // included, opens the client page with the same fkId.
                        when(itemData.type){
                            "出售","出租"->{
                                val intent = Intent(mActivity, HouseDetailActivity::class.java)
                                intent.putExtra("houseId",itemData.fkId)
                                mActivity.startActivity(intent)
                            }
                            else->{
                                val intent = Intent(mActivity, ClientDetailActivity::class.java)
                                intent.putExtra("clientId",itemData.fkId)
                                mActivity.startActivity(intent)
                            }
                        }
                        return@launch
                    }
                    // Reached when data is null or hasAccess is not true.
                    mActivity.toast("无权限查看，请联系信息部处理")
                }
                is BaseResult.Error -> {
                    mActivity.loadingDialog.dismiss()
                    result.exception?.errMsg?.let {
                        mActivity.toast(it)
                    }
                }
            }
        }
    }

    // ========================= 号码变更流程 =========================

    /**
     * 检查待拨打的号码是否已变更。
     * - 如果返回空列表，直接按当前号码继续拨打流程。
     * - 如果返回列表，弹出变更号码选择列表让用户确认。
     * @param tellPhone 当前待拨号码
     * @param documentId 资源 ID
     * @param fkvo 关联的房客源（可为 null）
     */
    fun checkChangePhone(tellPhone: String, documentId: String, fkvo: PhoneFKVO? = null)
    {
        // Stored for requestHarass. A non-null resource is verified directly, while null leads to
        // the server query in chooseFK.
        this.fkvo = fkvo
        mActivity.loadingDialog.show()
        mActivity.lifecycleScope.launch {
            val paramObject= PhoneChangeDTO(mActivity)
            paramObject.documentId = documentId
            when (val result = phoneRepository.changePhone(paramObject)) {
                is BaseResult.Success -> {
                    val data = result.data
                    // When there are no changed numbers, the loading dialog stays up and
                    // requestHarass continues with the original number.
                    if (data.isNullOrEmpty()) {
                        requestHarass(tellPhone)
                        return@launch
                    }

                    mActivity.loadingDialog.dismiss()
                    changePhoneAdapter.setList(data)
                    createChangePhone()
                }
                is BaseResult.Error -> {
                    mActivity.loadingDialog.dismiss()
                }
            }
        }
    }
    /**
     * 确认最终要拨打的号码并校验是否可拨打。
     * 无提示时：已有关联房客源则校验权限，否则查询可关联的房客源；有提示时直接提示。
     * @param tellPhone 确认拨打的号码
     * @param vo 主叫使用的虚拟号码（可为 null）
     */
    fun requestHarass(tellPhone: String,vo: VirtualNumberVO? = null)
    {
        // All three call fields are overwritten on each call. A null vo leaves directNumber and
        // directNumberType null for the later call request.
        phoneNumber = tellPhone
        directNumber = vo?.hiddenTel
        directNumberType = vo?.numberType
        mActivity.loadingDialog.show()
        mActivity.lifecycleScope.launch {
            val paramObject= PhoneCallDTO(mActivity)
            paramObject.tel = phoneNumber

            when (val result = phoneRepository.getHarass(paramObject)) {
                is BaseResult.Success -> {
                    val data = result.data
                    val tips = data?.tips
                    // Blank tips let the call proceed. With fkvo set, its access is checked with
                    // callType "other"; otherwise chooseFK asks for resources. The loading dialog
                    // stays up into either step.
                    if (tips.isNullOrBlank()) {
                        when (fkvo) {
                            null -> chooseFK(paramObject)
                            else -> qjHideVerify(fkvo!!)
                        }
                    }else{
                        mActivity.loadingDialog.dismiss()
                        mActivity.toast(tips)
                    }
                }
                is BaseResult.Error -> {
                    mActivity.loadingDialog.dismiss()
                }
            }
        }
    }
    /**
     * 查询号码可关联的房客源。若没有关联则直接发起拨打，否则弹出选择列表。
     * @param paramObject 拨号请求参数
     */
    private suspend fun chooseFK(paramObject: PhoneCallDTO) {
        // Runs in requestHarass's coroutine with the same request object, so tel is the number
        // just set. An empty or null result calls out at once. Otherwise isSelectMailList is
        // cleared, so a click verifies access for the clicked resource and keeps phoneNumber as
        // is.
        when (val result = phoneRepository.chooseFK(paramObject)) {
            is BaseResult.Success -> {
                val data = result.data
                if (data.isNullOrEmpty()) {
                    requestHideCallOut()
                } else {
                    mActivity.loadingDialog.dismiss()
                    isSelectMailList = false
                    mailListAdapter.setList(data)
                    createMailList()
                }
            }
            is BaseResult.Error -> {
                mActivity.loadingDialog.dismiss()
            }
        }
    }

    /**
     * 无关联房客源时发起隐号拨打。
     */
    private fun requestHideCallOut()
    {
        // No resource goes with this request, so handleCallResponse gets item null: a response
        // with callId then opens no page, and only the dial path can act.
        mActivity.postToUrl("/data/qjHideCallOut", mapOf(
                "hiddenTel" to directNumber,
                "directNumberType" to directNumberType,
                "calledTel" to phoneNumber
            ), {
                mActivity.loadingDialog.dismiss()
                handleCallResponse(it)
            }, {
                mActivity.loadingDialog.dismiss()
            })
    }

    /**
     * 解析拨号响应并发起拨号/跟进的统一方法。
     *
     * 根据接口返回的 JSON 数据（code、data.action.uri、data.action.callId 等），
     * 决定后续操作：
     * - 如果响应中包含 callId，则跳转到跟进记录页面（FollowActivity）；
     * - 否则直接调用系统拨号器拨打电话；
     * - 如果 code != 0，则 Toast 提示错误描述。
     *
     * @param responseBody 服务端返回的 JSON 响应字符串
     * @param item 选中的房客源资源（可为 null，此时跳过跟进记录跳转）
     */
    private fun handleCallResponse(responseBody: String, item: PhoneFKVO? = null) {
        // JSONObject throws JSONException when the body is not a JSON object. optInt returns 0
        // when code is missing, so that case counts as success.
        val jsonObject = JSONObject(responseBody)
        if (jsonObject.optInt("code") == 0) {
            // On success, data and action must both be present as objects; if either is missing,
            // the assertion throws NullPointerException.
            val data = jsonObject.optJSONObject("data")!!
            val action = data.optJSONObject("action")!!
            // uri serves as the number for the dial intent and as the number passed to the
            // follow-up page.
            val phoneNumber = action.optString("uri")
            // callId picks the path. When present, "出售"/"出租" open the follow-up page as "房源" and
            // "求租"/"求购" as "客源", both with "1", and other types open nothing. When absent, the
            // number is dialled.
            if (action.has("callId")) {
                val callId = action.optString("callId")
                item?.let {
                    when (it.type) {
                        "出售", "出租" -> {
                            FollowActivity.start(
                                mActivity,
                                it.id, "房源", "1",
                                callPhone = CallPhone(callId, phoneNumber)
                            )
                        }
                        "求租", "求购" -> {
                            FollowActivity.start(
                                mActivity,
                                it.id, "客源", "1",
                                callPhone = CallPhone(callId, phoneNumber)
                            )
                        }
                    }
                }
            } else {
                // ACTION_CALL places the call without the dialer's confirmation step and needs the
                // CALL_PHONE permission granted at runtime.
                val callIntent = Intent(Intent.ACTION_CALL)
                callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val phoneUrl = "tel:$phoneNumber"
                val tel = Uri.parse(phoneUrl)
                callIntent.data = tel
                mActivity.startActivity(callIntent)
            }
        } else {
            // On a non-zero code, desc is shown as the toast text unchanged.
            val descr = jsonObject.optString("desc")
            mActivity.toast(descr)
        }
    }

    /**
     * Single-choice list over PhoneChangeVO; the component's changeVo field holds the one selected
     * item.
     */
    inner class PhoneChangeAdapter :
        BaseQuickAdapter<PhoneChangeVO, BaseViewHolder>(R.layout.item_phone_change) {
        override fun convert(holder: BaseViewHolder, item: PhoneChangeVO) {
            val cbItemSelected = holder.getView<CheckBox>(R.id.cbItemSelect)
            // A row tap flips the checkbox by hand, while a checkbox tap has already flipped it.
            // Both then clear the old selection, copy the checked state into the item, and keep
            // the item in changeVo only if it is checked. Example: with A selected, tapping B
            // makes A false, B true and changeVo B; tapping B again leaves changeVo null.
            holder.itemView.setOnClickListener {
                cbItemSelected.isChecked = !cbItemSelected.isChecked
                changeVo?.isSelected = false
                item.isSelected = cbItemSelected.isChecked
                changeVo = if (item.isSelected) item else null
                // Rebinds every row so the previous choice's checkbox redraws unchecked.
                notifyDataSetChanged()
            }
            cbItemSelected.setOnClickListener {
                changeVo?.isSelected = false
                item.isSelected = cbItemSelected.isChecked
                changeVo = if (item.isSelected) item else null
                notifyDataSetChanged()
            }
            // Bound from the model after the listeners because rows are recycled; setting
            // isChecked in code does not fire the click listeners.
            cbItemSelected.isChecked = item.isSelected
            // The status label is hidden when status is blank.
            holder.setGone(R.id.tvItemDefault, item.status.isNullOrBlank())
            holder.setText(R.id.tvItemDefault, item.status)
            holder.setText(R.id.tvItemPhoneTitle, "${item.memo} ${item.showTel}")
            // Hidden only when both tips are blank. When both are present, tips is shown rather
            // than callNumTips.
            holder.setGone(
                R.id.tvItemPhoneSubTitle,
                item.tips.isNullOrBlank() && item.callNumTips.isNullOrBlank()
            )
            if (!item.tips.isNullOrBlank()) {
                holder.setText(R.id.tvItemPhoneSubTitle, item.tips)
            } else if (!item.callNumTips.isNullOrBlank()) {
                holder.setText(R.id.tvItemPhoneSubTitle, item.callNumTips)
            }

        }

    }

    /**
     * 房客源选择列表适配器。
     * 展示关联房源和客源的编号与小区。
     */
    inner class PhoneFkAdapter :
        BaseQuickAdapter<PhoneFKVO, BaseViewHolder>(R.layout.item_qj_phone_choose_fk) {
        /**
         * Binding only; clicks on these rows go to the listener registered in init.
         */
        override fun convert(holder: BaseViewHolder, item: PhoneFKVO) {
            holder.setText(
                R.id.tvFkCode,
                item.code
            )
            holder.setText(
                R.id.tvFkCommunity,
                item.community
            )
        }

    }


}
