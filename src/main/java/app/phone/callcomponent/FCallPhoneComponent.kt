/*
 * Runs the phone-dialing flows for a Flutter-hosting activity: each public entry point fetches
 * data through PhoneRepository in the activity's lifecycleScope, then either shows a bottom-sheet
 * picker or moves on to the next request. A dial usually goes harass check, then resource lookup
 * (chooseFk), then access check (requestHiddenAccess), then hideCall. Paths with no resource fall
 * back to hideCallOut. Both call actions post through sendAction and parse the JSON reply in
 * handleCallResult. The mutable fields carry the dialed number, the optional direct number and the
 * chosen resource between these asynchronous steps. The shared loading dialog is shown when a
 * request starts and dismissed by whichever step ends the chain.
 */
package app.phone.callcomponent

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.chart.widget.showContentConfirmDialog
import app.phone.api.PhoneRepository
import app.util.showToast
import app.util2.sendAction
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.qj.flutter.FlutterBaseActivity
import com.dalmevio.mse.activity.qj.follow.FollowActivity
import com.dalmevio.mse.activity.qj.house.HouseDetailActivity
import com.dalmevio.mse.entity.base.FBaseRequest
import com.dalmevio.mse.entity.dto.CallPhone
import com.dalmevio.mse.entity.model.phone.FPhoneCallDTO
import com.dalmevio.mse.entity.model.phone.FPhoneChangeDTO
import com.dalmevio.mse.entity.model.phone.FPhoneDefaultDTO
import com.dalmevio.mse.entity.model.phone.FPhoneHiddenDTO
import com.dalmevio.mse.entity.model.phone.FPhoneIntentDetailDTO
import com.dalmevio.mse.entity.model.phone.PhoneChangeVO
import com.dalmevio.mse.entity.model.phone.PhoneFKVO
import com.dalmevio.mse.entity.model.phone.PhoneListVO
import com.dalmevio.mse.entity.model.phone.VirtualNumberVO
import com.example.eallnetwork.client.base.BaseResult
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.taizou.yfsaas.R
import kotlinx.android.synthetic.main.dialog_bottom_virtual_number.view.*
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.io.Serializable
import app.util.gone

/**
 * One instance keeps its fields across calls, so flows started one after another read and
 * overwrite the same state; mActivity supplies the dialogs, scope, loading dialog and toasts.
 */
class FCallPhoneComponent(private val mActivity: FlutterBaseActivity) {

    private val repository: PhoneRepository by lazy { PhoneRepository() }
    private val fkAdapter: FkChooseAdapter by lazy { FkChooseAdapter() }
    private val changeAdapter: ChangePhoneAdapter by lazy { ChangePhoneAdapter() }
    /**
     * Public so callers can read selectedNumber after showVirtualNumberDialog; loadVirtualNumbers
     * seeds it from the flagged default entry.
     */
    val virtualNumberAdapter: VirtualNumberAdapter by lazy { VirtualNumberAdapter() }

    /**
     * Number sent as tel in the hidden-access request and in both call actions; set by the -1000
     * branch, by a change-mode item click and by requestHarassCheck.
     */
    private var calledTel: String? = null
    /**
     * Set only by requestHarassCheck from its VirtualNumberVO, and reset to null when it is called
     * without one; both call actions send it.
     */
    private var directHiddenTel: String? = null
    private var directNumberType: String? = null
    /**
     * Row picked in the change-number sheet; written by ChangePhoneAdapter and cleared when that
     * sheet is dismissed.
     */
    private var selectedChangePhone: PhoneChangeVO? = null

    /**
     * Set only by changePhone, and it stays until the next changePhone call; when non-null,
     * requestHarassCheck skips the resource lookup and checks access for this entry instead.
     */
    private var selectedFk: PhoneFKVO? = null
    /**
     * Set by loadWeChatPhoneList and cleared by requestHarassCheck; it decides what a tap in the
     * resource sheet does.
     */
    private var changeMode = false

    init {
        // One listener serves every showing of the resource sheet. In change mode the tapped
        // entry's own tel becomes calledTel and the call starts with no access check. Otherwise it
        // goes through requestHiddenAccess with callType "dial".
        fkAdapter.setOnItemClickListener { adapter, _, position ->
            val fk = adapter.getItem(position) as PhoneFKVO
            if (changeMode) {
                calledTel = fk.tel
                hideCall(fk)
            } else {
                requestHiddenAccess(fk, "dial")
            }
        }
    }

    /***  微信、电话拨出库  ***/
    fun loadWeChatPhoneList(tellPhone: String, isChange: Boolean) {
        changeMode = isChange
        mActivity.loadingDialog.show()
        mActivity.lifecycleScope.launch {
            val dto = FPhoneCallDTO(mActivity)
            dto.tel = tellPhone
            // Every branch dismisses the loading dialog here, because this list ends the chain
            // whether a sheet is shown or not.
            when (val result = repository.getWeChatPhoneList(dto)) {
                is BaseResult.Success -> {
                    mActivity.loadingDialog.dismiss()
                    val data = result.data
                    // An empty or null resource list ends silently, with no sheet and no message.
                    if (!data?.resource.isNullOrEmpty()) {
                        fkAdapter.setList(data?.resource)
                        showFkDialog()
                    }
                }
                is BaseResult.Error -> {
                    mActivity.loadingDialog.dismiss()
                    // On -1000 the passed number is called through hideCallOut with no resource
                    // attached. On -100 a confirm dialog shows the server's message, but only if
                    // one came back; any other error code only dismisses the loading dialog.
                    if (result.errCode == -1000) {
                        calledTel = tellPhone
                        hideCallOut()
                    } else if (result.errCode == -100) {
                        result.exception?.errMsg?.let {
                            showContentConfirmDialog(mActivity, "客户已开启免骚扰", subText = it)
                        }
                    }
                }
            }
        }
    }

    /*** 切换虚拟号逻辑  ***/
    fun loadVirtualNumbers() {
        mActivity.loadingDialog.show()
        mActivity.lifecycleScope.launch {
            val request = FBaseRequest(mActivity)
            when (val result = repository.getNumbers(request)) {
                is BaseResult.Success -> {
                    mActivity.loadingDialog.dismiss()
                    // Entries flagged ifDefault are preselected. If two are flagged, both are
                    // marked selected and the adapter keeps the later one as selectedNumber.
                    result.data?.forEach {
                        if (it.ifDefault) {
                            it.isSelected = true
                            virtualNumberAdapter.selectedNumber = it
                        }
                    }
                    virtualNumberAdapter.setList(result.data)
                    // Passes an empty callback, so a successful default change here only shows the
                    // toast.
                    showVirtualNumberDialog { }
                }
                is BaseResult.Error -> {
                    mActivity.loadingDialog.dismiss()
                }
            }
        }
    }

    /*** 换号 ***/
    fun changePhone(tellPhone: String, documentId: String, fk: PhoneFKVO? = null) {
        selectedFk = fk
        mActivity.loadingDialog.show()
        mActivity.lifecycleScope.launch {
            val dto = FPhoneChangeDTO(mActivity)
            dto.documentId = documentId
            // Only documentId is sent; tellPhone is kept for the fallback below.
            when (val result = repository.changePhone(dto)) {
                is BaseResult.Success -> {
                    // An empty list means the number is unchanged, so the dial continues with
                    // tellPhone. The loading dialog stays up for requestHarassCheck, which
                    // dismisses it later. A non-empty list asks the user to pick a new number.
                    if (result.data.isNullOrEmpty()) {
                        requestHarassCheck(tellPhone)
                    } else {
                        mActivity.loadingDialog.dismiss()
                        changeAdapter.setList(result.data)
                        showChangeNumberDialog()
                    }
                }
                is BaseResult.Error -> {
                    mActivity.loadingDialog.dismiss()
                }
            }
        }
    }

    /*** 虚拟号拨打  *****/
    fun requestHarassCheck(tellPhone: String, vitualNumber: VirtualNumberVO? = null) {
        // Resets the shared state for a fresh dial. Called without a virtual number, the direct
        // fields become null, so earlier values never leak into this call.
        changeMode = false
        calledTel = tellPhone
        directHiddenTel = vitualNumber?.hiddenTel
        directNumberType = vitualNumber?.numberType
        mActivity.loadingDialog.show()
        mActivity.lifecycleScope.launch {
            val dto = FPhoneCallDTO(mActivity)
            dto.tel = calledTel
            when (val result = repository.getHarass(dto)) {
                is BaseResult.Success -> {
                    // Blank tips means the harass check passed. Non-blank tips are shown as a
                    // toast and stop the dial.
                    if (result.data?.tips.isNullOrBlank()) {
                        // chooseFk runs inside this same coroutine and reuses dto, so the same tel
                        // is looked up.
                        if (selectedFk == null) {
                            chooseFk(dto)
                        } else {
                            requestHiddenAccess(selectedFk!!)
                        }
                    } else {
                        mActivity.loadingDialog.dismiss()
                        mActivity.showToast(result.data?.tips!!)
                    }
                }
                is BaseResult.Error -> {
                    mActivity.loadingDialog.dismiss()
                }
            }
        }
    }

    /*** 查看关联 ***/
    fun intentHouseDetail(itemData: PhoneListVO) {
        val id = itemData.fkId
        // Both "0" and blank ids count as having no linked resource, and no request is made.
        if (id == "0" || id.isNullOrBlank()) {
            mActivity.showToast("没有关联的房客资源")
            return
        }
        mActivity.loadingDialog.show()
        mActivity.lifecycleScope.launch {
            val request = FPhoneIntentDetailDTO(mActivity)
            request.type = itemData.type
            request.id = itemData.fkId
            when (val result = repository.intentDetail(request)) {
                is BaseResult.Success -> {
                    mActivity.loadingDialog.dismiss()
                    val detail = result.data
                    if (detail?.hasAccess == true) {
                        val intent = Intent(mActivity, HouseDetailActivity::class.java)
                        // The list holds only the houseId pair. The when below takes the first
                        // branch that matches, so a String id lands in the String branch before
                        // CharSequence or Serializable. A null id matches no branch and adds no
                        // extra.
                        val extras = arrayListOf<Pair<String, Any?>>("houseId" to itemData.fkId)
                        // Put each extra with the putExtra overload matching its runtime type
                        for ((name, value) in extras) {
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
                        mActivity.startActivity(intent)
                    } else {
                        mActivity.showToast("无权限查看，请联系信息部处理")
                    }
                }
                is BaseResult.Error -> {
                    mActivity.loadingDialog.dismiss()
                    result.exception?.errMsg?.let {
                        mActivity.showToast(it)
                    }
                }
            }
        }
    }

    /**
     * Defaults callType to "other"; only the resource sheet's non-change tap passes "dial".
     */
    private fun requestHiddenAccess(fk: PhoneFKVO, callType: String ="other") {
        mActivity.loadingDialog.show()
        mActivity.lifecycleScope.launch {
            val request = FPhoneHiddenDTO(mActivity)
            request.type = fk.type
            request.fkId = fk.id
            request.tel = calledTel
            request.callType = callType
            when (val result = repository.getHiddenAccess(request)) {
                is BaseResult.Success -> {
                    mActivity.loadingDialog.dismiss()
                    val data = result.data
                    // Any callNumTips text wins and is shown as a toast. Only blank tips together
                    // with ifCall == true lead to hideCall; blank tips with a false or missing
                    // ifCall show the no-permission toast.
                    if (data?.callNumTips.isNullOrBlank()) {
                        if (data?.ifCall == true) {
                            hideCall(fk)
                        } else {
                            mActivity.showToast("暂无权限")
                        }
                    } else {
                        data?.callNumTips?.let {
                            mActivity.showToast(it)
                        }
                    }
                }
                is BaseResult.Error -> {
                    mActivity.loadingDialog.dismiss()
                }
            }
        }
    }

    /**
     * successBack runs only on a successful response; on error the user sees the failure toast and
     * the callback is skipped.
     */
    private fun setDefaultPhone(hiddenTel: String, successBack: () -> Unit) {
        mActivity.loadingDialog.show()
        mActivity.lifecycleScope.launch {
            val request = FPhoneDefaultDTO(mActivity)
            request.hiddenTel = hiddenTel
            when (val result = repository.setDefaultPhone(request)) {
                is BaseResult.Success -> {
                    mActivity.loadingDialog.dismiss()
                    mActivity.showToast("设置成功", icon = R.drawable.ic_toast_succeed)
                    successBack()
                }
                is BaseResult.Error -> {
                    mActivity.loadingDialog.dismiss()
                    mActivity.showToast("设置失败")
                }
            }
        }
    }

    /**
     * A suspend helper, so the caller keeps the loading dialog up. An empty list falls through to
     * hideCallOut with no resource, and hideCallOut's callbacks then dismiss the dialog.
     */
    private suspend fun chooseFk(dto: FPhoneCallDTO) {
        when (val result = repository.chooseFK(dto)) {
            is BaseResult.Success -> {
                if (result.data.isNullOrEmpty()) {
                    hideCallOut()
                } else {
                    mActivity.loadingDialog.dismiss()
                    fkAdapter.setList(result.data)
                    showFkDialog()
                }
            }
            is BaseResult.Error -> {
                mActivity.loadingDialog.dismiss()
            }
        }
    }

    private fun hideCallOut() {
        // Map values may be null when no virtual number or number was set.
        val params = mapOf("hiddenTel" to directHiddenTel, "directNumberType" to directNumberType, "calledTel" to calledTel)
        mActivity.sendAction("/data/qjHideCallOut", params, {
            mActivity.loadingDialog.dismiss()
            handleCallResult(it)
        }, {
            mActivity.loadingDialog.dismiss()
        })
    }

    /**
     * The loading dialog may already be showing when this runs from requestHiddenAccess; both
     * sendAction callbacks dismiss it.
     */
    private fun hideCall(fk: PhoneFKVO) {
        mActivity.loadingDialog.show()
        val params = mapOf(
            "direct_number" to directHiddenTel,
            "direct_number_type" to directNumberType,
            "tel" to calledTel,
            "resource_code" to fk.code,
            "resource_id" to fk.id,
            "resource_type" to fk.type,
            "type" to getCallType(fk),
        )
        mActivity.sendAction("/data/qjHideCall", params, {// success
            mActivity.loadingDialog.dismiss()
            handleCallResult(it, fk)
        }, {// error
            mActivity.loadingDialog.dismiss()
        })
    }

    /**
     * Types outside the four listed give an empty string, which is still sent as "type".
     */
    private fun getCallType(fk: PhoneFKVO): String {
        return when (fk.type) {
            "出售", "出租" -> "房源"
            "求购", "求租" -> "客源"
            else -> ""
        }
    }

    private fun handleCallResult(response: String, fk: PhoneFKVO? = null) {
        // Expects a body like {"code":0,"data":{"action":{"uri":"…","callId":"…"}}}. optInt
        // returns 0 when "code" is absent, so a reply without a code takes the success branch.
        val jsonObj = JSONObject(response)
        val code = jsonObj.optInt("code")
        if (code == 0) {
            val data = jsonObj.optJSONObject("data")!!
            val action = data.optJSONObject("action")!!
            val uri = action.optString("uri")
            val callId = action.optString("callId")
            // Without an entry, as in the hideCallOut path, success opens nothing. With one, the
            // type picks the category passed to FollowActivity, and the callId and uri travel with
            // it as a CallPhone.
            fk?.let {
                when (it.type) {
                    "出售", "出租" -> FollowActivity.start(mActivity,
                        fk.id, "房源", "1", callPhone = CallPhone(callId, uri))
                    "求租", "求购" -> FollowActivity.start(mActivity,
                        fk.id, "客源", "1", callPhone = CallPhone(callId, uri))
                }
            }
        } else {
            // optString gives an empty string when "desc" is missing, so the toast may be blank.
            val desc = jsonObj.optString("desc")
            mActivity.showToast(desc)
        }
    }

    private fun showChangeNumberDialog() {
        val dialog = BottomSheetDialog(mActivity)
        val view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_bottom_virtual_number, null)
        dialog.setContentView(view)
        if (dialog.window != null) {
            // Clears the sheet container's background, so only the inflated layout's own
            // background shows; the same step appears in all three sheets.
            dialog.window!!.findViewById<View>(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent)
        }
        // Reuses the virtual-number layout with its own title and no subtitle.
        view.tvTitle.text = "号码已变更，请重新选择"
        view.tvSubTitle.gone()
        view.ibtClose.setOnClickListener { dialog.dismiss() }
        view.rvSheet.layoutManager = LinearLayoutManager(mActivity)
        view.rvSheet.adapter = changeAdapter
        view.btSheetEnter.text = "拨打"
        // Dialing does not close this sheet. The new number goes back through requestHarassCheck,
        // which keeps any selectedFk set by changePhone.
        view.btSheetEnter.setOnClickListener {// 拨打电话
            if (selectedChangePhone == null) {
                mActivity.showToast("请选择要拨打的手机号")
                return@setOnClickListener
            }
            selectedChangePhone?.tel?.let { requestHarassCheck(it) }
        }
        dialog.show()
        // Clearing the selection on dismiss keeps an old pick from being dialed the next time the
        // sheet opens; the rows' own isSelected flags are left as they were.
        dialog.setOnDismissListener {
            selectedChangePhone = null
        }
    }

    private fun showFkDialog() {
        val dialog = BottomSheetDialog(mActivity)
        val view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_bottom_choose_fk, null)
        dialog.setContentView(view)
        if (dialog.window != null) {
            dialog.window!!.findViewById<View>(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent)
        }
        // Rows have no handler here; taps go to the listener set in init, and this sheet stays
        // open after a tap.
        view.ibtClose.setOnClickListener { dialog.dismiss() }
        view.rvSheet.layoutManager = LinearLayoutManager(mActivity)
        view.rvSheet.adapter = fkAdapter
        dialog.show()
    }

    fun showVirtualNumberDialog(successBack: () -> Unit) {
        val dialog = BottomSheetDialog(mActivity)
        val view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_bottom_virtual_number, null)
        dialog.setContentView(view)
        if (dialog.window != null) {
            dialog.window!!.findViewById<View>(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent)
        }
        view.ibtClose.setOnClickListener { dialog.dismiss() }
        view.rvSheet.layoutManager = LinearLayoutManager(mActivity)
        view.rvSheet.adapter = virtualNumberAdapter
        // Closes the sheet right away, before setDefaultPhone's request returns; successBack fires
        // later, and only on success.
        view.btSheetEnter.setOnClickListener {
            if (virtualNumberAdapter.selectedNumber == null) {
                mActivity.showToast("请选择")
                return@setOnClickListener
            }
            setDefaultPhone(virtualNumberAdapter.selectedNumber?.hiddenTel!!, successBack)
            dialog.dismiss()
        }
        dialog.show()
        dialog.setOnDismissListener {}
    }

    inner class FkChooseAdapter :
        BaseQuickAdapter<PhoneFKVO, BaseViewHolder>(
            R.layout.item_qj_phone_choose_fk
        ) {
        /**
         * Shows each entry's code and community in a row.
         */
        override fun convert(holder: BaseViewHolder, item: PhoneFKVO) {
            holder.setText(R.id.tvFkCode, item.code)
            holder.setText(R.id.tvFkCommunity, item.community)
        }
    }

    inner class ChangePhoneAdapter :
        BaseQuickAdapter<PhoneChangeVO, BaseViewHolder>(
            R.layout.item_phone_change
        ) {
        override fun convert(holder: BaseViewHolder, item: PhoneChangeVO) {
            val check = holder.getView<CheckBox>(R.id.cbItemSelect)
            // A row tap flips the checkbox first and then runs the same single-selection steps as
            // a checkbox tap. With A selected, tapping B marks B, unmarks A, rebinds all rows and
            // makes B the selection. Tapping B again unmarks it and leaves nothing selected.
            holder.itemView.setOnClickListener {
                check.isChecked = !check.isChecked
                item.isSelected = check.isChecked
                if (selectedChangePhone !== item) selectedChangePhone?.isSelected = false
                notifyDataSetChanged()
                selectedChangePhone = if (item.isSelected) item else null
            }
            // By the time this runs, the checkbox has already toggled itself, so its new state is
            // copied straight into the item.
            check.setOnClickListener {
                item.isSelected = check.isChecked
                if (selectedChangePhone !== item) selectedChangePhone?.isSelected = false
                notifyDataSetChanged()
                selectedChangePhone = if (item.isSelected) item else null
            }
            // Applied after the listeners are attached. Setting isChecked in code fires no click
            // listener, so rebinding cannot change the selection.
            check.isChecked = item.isSelected
            holder.setGone(R.id.tvItemDefault, item.status.isNullOrBlank())
            holder.setText(R.id.tvItemDefault, item.status)
            holder.setText(R.id.tvItemPhoneTitle, item.memo + " " + item.showTel)
            // The subtitle hides only when both tips are blank. When both are present, tips is
            // shown instead of callNumTips.
            holder.setGone(R.id.tvItemPhoneSubTitle, item.tips.isNullOrBlank() && item.callNumTips.isNullOrBlank())
            if (!item.tips.isNullOrBlank()) {
                holder.setText(R.id.tvItemPhoneSubTitle, item.tips)
            } else if (!item.callNumTips.isNullOrBlank()) {
                holder.setText(R.id.tvItemPhoneSubTitle, item.callNumTips)
            }
        }
    }
}
