/*
 * Shows bottom-sheet dialogs for placing calls. The follow-status path posts a request and either
 * opens the follow dialog or falls back to showResourceCall. That fetches the call options, parses
 * the JSON reply, and lists them in a sheet whose taps run successCallback and then the item's
 * action. The hidden-call path posts a user id and then either performs the single returned action
 * at once or lists several in a sheet. The multi-select sheet gathers checked phones into one
 * shared list that onItemChildClick maintains and the confirm button hands to the caller. All
 * three sheets use the same layout and the same setup: not hideable, transparent container, and
 * peek height equal to the measured content height.
 */
package app.callphone.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chart.widget.showFollowDialog
import app.dialog.ActivityRouter
import app.util.ToastUtils
import app.file.JsonUtils
import app.file.TextUtils2
import app.net.error.NetworkException
import app.net.request.FailureCallback
import app.net.request.SuccessCallback
import app.net.volley.HttpClient
import app.phone.callcomponent.PhoneDicItem
import app.util.ToastUtils as ToastKit
import app.util2.ActionHandler
import app.file.TextUtils2 as StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.activity.qj.follow.FollowActivity
import com.dalmevio.mse.api.URLParams
import com.dalmevio.mse.api.UrlManager
import com.dalmevio.mse.entity.base.ResultVO
import com.dalmevio.mse.entity.model.phone.CallPhoneListVOItem
import com.dalmevio.mse.entity.model.phone.CallPhoneListVOItemItem
import com.dalmevio.mse.entity.model.phone.FollowHouseVO
import com.dalmevio.mse.entity.model.phone.UserHiddenCallVO
import com.dalmevio.mse.entity.model.phone.UserHiddenCallVOItem
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.reflect.TypeToken
import com.taizou.yfsaas.R
import kotlinx.android.synthetic.main.dialog_bottom_phone_call.view.*
import org.json.JSONObject
import java.io.InputStream
import ui.dimension.dpToPxDefaultInt
import app.util.visible
import app.util.setVisible
import app.util2.postToUrl

/**
 * 电话拨打对话框
 */
object PhoneCallDialogs {

    /** A callback for the end of the follow-status check. */
    interface FollowStatusCallback {
        fun setTrue()
    }

    //------------------------- 对外提供主要功能 -------------------------//

    /**
     * 显示隐号拨打对话框
     * @param mContext 基础Activity
     * @param vo 隐号拨打信息
     */
    @JvmStatic
    fun showHiddenCallDialog(mContext: BaseActivity, vo: UserHiddenCallVO?) {
        // Created on first use inside the apply block below, so each dialog gets its own adapter.
        val mPhoneDialogAdapter by lazy { CallPhoneAdapter() }
        val dialog = BottomSheetDialog(mContext).apply {
            val dialogInit = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_phone_call, null).apply {
                //初始化dialog内容
                behavior.setHideable(false)
                // The container is looked up after setContentView, because BottomSheetDialog
                // places the content inside design_bottom_sheet at that point.
                setContentView(this)
                if (window != null) {
                    // Clearing the container background lets the inflated layout's own background
                    // show.
                    window!!.findViewById<View>(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent)
                }

                ibtClose.setOnClickListener {
                    dismiss()
                }

                rvSheet.run {
                    layoutManager = LinearLayoutManager(mContext)
                    adapter = mPhoneDialogAdapter.apply {
                        // vo is handed over as the adapter's data list; its size and index access
                        // elsewhere confirm it is a list of UserHiddenCallVOItem.
                        setNewInstance(vo)
                        setOnItemClickListener { adapter, view, position ->
                            val data = adapter.data[position] as UserHiddenCallVOItem
                            val action = data.action
                            // The action runs against ActivityRouter's top activity rather than
                            // mContext, and the sheet closes afterwards.
                            ActionHandler(ActivityRouter.getInstance().topActivity, action).performAction()
                            dismiss()
                        }
                    }
                }
            }
            // measure(0, 0) passes a spec of size 0 in UNSPECIFIED mode for both sides, so
            // measuredHeight is the full content height. Using that height as the peek height
            // opens the sheet showing all of its content.
            dialogInit.measure(0, 0)
            behavior.setPeekHeight(dialogInit.measuredHeight)
        }

        dialog.show()
    }

    /**
     * 检查关注状态
     * @param mContext 基础Activity
     * @param houseType 房源类型
     * @param houseId 房源ID
     * @param successCallback 拨号方法
     */
    @JvmStatic
    fun checkFollowStatus(mContext: BaseActivity, houseType: String, houseId: String, successCallback: () -> Unit) {
        // Only delegates; successCallback becomes onCall and may later reach the call sheet
        // unchanged.
        requestFollowStatus(mContext, houseType, houseId, successCallback)
    }

    /**
     * 通用拨打电话对话框
     * @param mContext 基础Activity
     * @param resourceType 资源类型
     * @param resourceId 资源ID
     * @param successCallback 成功回调
     */
    @JvmStatic
    fun showResourceCall(mContext: BaseActivity, resourceType: String, resourceId: String, successCallback: () -> Unit) {
        requestResourcePhone(mContext, resourceType, resourceId, successCallback)
    }

    /**
     * 隐号拨打对话框
     * @param mContext 基础Activity
     * @param userId 用户ID
     */
    @JvmStatic
    fun requestUserHiddenCall(mContext: BaseActivity, userId: String) {
        // On success the reply goes to parseUserHiddenCallResponse. On failure the loading dialog
        // closes and the message is shown as a toast.
        val url = UrlManager.getUserHiddenCall()
        val requestParams = mapOf("userId" to userId)
        val errorCallback = FailureCallback { msg -> handleUserHiddenCallError(mContext, msg) }

        mContext.postToUrl(actionUri = url, params = requestParams, successfulCallback = { parseUserHiddenCallResponse(mContext, it) }, failureCallback = errorCallback)
    }

    /**
     * 电话选择对话框
     * @param mContext 基础Activity
     * @param phones 电话列表
     * @param selectionListener 选择回调
     */
    @JvmStatic
    fun showPhoneSelectionDialog(
        mContext: BaseActivity,
        phones: List<PhoneDicItem>?,
        selectionListener: (ArrayList<PhoneDicItem>) -> Unit
    ) {
        // Local to this call, so each sheet has its own adapter.
        val checkPhoneAdapter by lazy { CheckPhoneAdapter() }
        // Holds the selection in the order items were checked. onItemChildClick mutates it, and
        // the confirm button passes this same instance to selectionListener.
        val mList = arrayListOf<PhoneDicItem>()

        val dialog = BottomSheetDialog(mContext).apply {
            val dialogInit = LayoutInflater.from(mContext)
                .inflate(R.layout.dialog_bottom_phone_call, null)
                .apply {
                    behavior.setHideable(false)
                    setContentView(this)
                    if (window != null) {
                        window!!.findViewById<View>(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent)
                    }

                    ibtClose.setOnClickListener {
                        dismiss()
                    }

                    // 初始化列表
                    rvSheet.layoutManager = LinearLayoutManager(mContext)
                    rvSheet.adapter = checkPhoneAdapter
                    checkPhoneAdapter.setList(phones)

                    // 点击事件监听
                    checkPhoneAdapter.setOnItemChildClickListener { adapter, view, position ->
                        onItemChildClick(mList, checkPhoneAdapter, this, adapter, view, position)
                    }

                    //显示底部栏
                    rlBottom.run {
                        // This sheet makes the bottom bar visible; the other two sheets that share
                        // the layout leave it untouched.
                        this.visible()
                    }

                    //确定
                    tvEnter.setOnClickListener {
                        // The caller receives the live mList, then the sheet closes.
                        selectionListener(mList)
                        dismiss()
                    }
                }

            dialogInit.measure(0, 0)
            behavior.setPeekHeight(dialogInit.measuredHeight)
        }

        dialog.show()
    }

    /**
     * 关注状态
     */
    @JvmStatic
    fun requestFollowStatus(mContext: BaseActivity, houseType: String, houseId: String, onCall: () -> Unit) {
        val params = URLParams.getURLParams()
        HttpClient.getInstance().run {
            // The loading dialog opens before the request, so every outcome has to close it: here,
            // in the failure callback, or further along the resource-call path.
            mContext.loadingDialog.show()
            val successCallback = object : SuccessCallback {
                // Only the string variant below handles the reply.
                override fun success(iContent: InputStream, length: Long) {
                }

                override fun success(jsonResponse: String) {
                    val modelBase = JsonUtils.fromJson<ResultVO<FollowHouseVO>>(jsonResponse, object : TypeToken<ResultVO<FollowHouseVO>>() {})
                    val vo = modelBase?.result
                    // With a result present, the follow dialog is titled memo + "-" +
                    // resourceCode. For example, memo "A" and code "B" give "A-B"; a null memo
                    // gives just "B". onCall is not run on this branch.
                    if (vo != null) {
                        mContext.loadingDialog.dismiss()
                        showFollowDialog(mContext, (if (vo.memo == null) "" else vo.memo + "-") + vo.resourceCode) {
                            // A type equal to 房源 opens FollowActivity with houseId. Any other
                            // non-empty type uses clientId. An empty type makes the dialog action
                            // do nothing.
                            if (!TextUtils2.isEmpty(vo.type)) {
                                if (vo.type == "房源") {
                                    if (!TextUtils2.isEmpty(vo.houseId)) {
                                        vo.houseId?.let {
                                            FollowActivity.start(mContext, it, vo.type, null, false, 1, null, true)
                                        }
                                    }
                                } else if (!TextUtils2.isEmpty(vo.clientId)) {
                                    vo.clientId?.let { clientId ->
                                        vo.type?.let { type ->
                                            FollowActivity.start(mContext, clientId, type, null, false, 1, null, true)
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // onCall is passed on unchanged and runs only when a callable item is picked
                        // in the next dialog.
                        showResourceCall(mContext, houseType, houseId, onCall)
                    }
                }
            }
            // If request throws NetworkException, the loading dialog closes and the stack trace is
            // printed without a toast.
            try {
                // On failure the loading dialog closes and a toast is shown.
                request(4098, UrlManager.checkFollow(), params, successCallback, FailureCallback { s ->
                    mContext.loadingDialog.dismiss()
                    showErrorToast(s)
                }, mContext)
            } catch (e: NetworkException) {
                mContext.loadingDialog.dismiss()
                e.printStackTrace()
            }
        }
    }

    /**
     * 错误信息提示
     */
    private fun showErrorToast(msg: String) {
        ToastUtils.show(msg)
    }

    /**
     * 通用拨打电话请求
     */
    private fun requestResourcePhone(
        mContext: BaseActivity,
        resourceType: String,
        resourceId: String,
        successCallback: () -> Unit
    ) {
        // resourceType and resourceId are sent as resource_type and resource_id and also passed
        // through to the parser with successCallback.
        val url = UrlManager.getResourcePhone()
        val requestParams = mapOf(
            "resource_type" to resourceType,
            "resource_id" to resourceId
        )

        val errorCallback = FailureCallback { msg -> handleResourcePhoneError(mContext, msg) }

        mContext.postToUrl(actionUri = url, params = requestParams, successfulCallback = { parseResourcePhoneResponse(mContext, resourceType, resourceId, successCallback, it) }, failureCallback = errorCallback)
    }

    /**
     * 解析通用拨打电话的响应
     */
    private fun parseResourcePhoneResponse(
        mContext: BaseActivity,
        resourceType: String,
        resourceId: String,
        successCallback: () -> Unit,
        response: String
    ) {
        // The loading dialog is closed first, whatever the reply says.
        mContext.loadingDialog.dismiss()
        val jsonObj = JSONObject(response)
        // optInt returns 0 when "code" is absent, so a reply without a code takes the success
        // branch.
        val code = jsonObj.optInt("code")

        if (code == 0) {
            // The success branch requires "data" to hold a JSON array. That array is turned back
            // into text and parsed with Gson into CallPhoneListVOItem.
            val jsonArray = jsonObj.optJSONArray("data")
            val voList = JsonUtils.fromJson<CallPhoneListVOItem>(
                jsonArray!!.toString(),
                object : TypeToken<CallPhoneListVOItem>() {}
            )
            showCallPhoneDialog(
                mContext,
                resourceType,
                resourceId,
                voList,
                successCallback
            )
        } else if (!StringUtils.isEmpty(jsonObj.optString("desc"))) {
            ToastUtils.show(jsonObj.optString("desc"))
        }
    }

    /**
     * 错误处理
     */
    private fun handleResourcePhoneError(mContext: BaseActivity, error: String) {
        mContext.loadingDialog.dismiss()
        ToastUtils.show(error)
    }

    /**
     * 显示拨打电话底部对话框
     */
    private fun showCallPhoneDialog(
        mContext: BaseActivity,
        resourceType: String,
        resourceId: String,
        vo: CallPhoneListVOItem?,
        successCallback: () -> Unit
    ) {
        // CallPhoneAdapter2 greys out rows labelled 免打扰; such rows still go to
        // handleCallPhoneItemClick when tapped.
        val mPhoneDialogAdapter by lazy { CallPhoneAdapter2() }
        // The sheetDialog label lets the click handler receive the dialog, since inside the inner
        // apply `this` is the inflated View.
        val dialog = BottomSheetDialog(mContext).apply sheetDialog@{
            val dialogInit = LayoutInflater.from(mContext)
                .inflate(R.layout.dialog_bottom_phone_call, null)
                .apply {
                    behavior.setHideable(false)
                    setContentView(this)
                    if (window != null) {
                        window!!.findViewById<View>(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent)
                    }

                    ibtClose.setOnClickListener {
                        dismiss()
                    }

                    rvSheet.layoutManager = LinearLayoutManager(mContext)
                    rvSheet.adapter = mPhoneDialogAdapter
                    mPhoneDialogAdapter.setNewInstance(vo)

                    // rvSheet is passed so the handler has a context for its toasts.
                    mPhoneDialogAdapter.setOnItemClickListener { adapter, view, position ->
                        handleCallPhoneItemClick(
                            rvSheet,
                            successCallback,
                            this@sheetDialog,
                            adapter,
                            view,
                            position
                        )
                    }
                }

            dialogInit.measure(0, 0)
            behavior.setPeekHeight(dialogInit.measuredHeight)
        }

        dialog.show()
    }

    /**
     * 处理拨打电话项点击事件
     */
    private fun handleCallPhoneItemClick(
        recyclerView: RecyclerView,
        successCallback: () -> Unit,
        dialog: BottomSheetDialog,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Rows whose if_call is false ignore taps entirely. A missing action or uri_param shows a
        // toast and returns before successCallback. The callback therefore runs only for a
        // complete action, before the action is performed and the sheet is dismissed.
        val data = adapter.data[position] as CallPhoneListVOItemItem
        if (data.if_call) {
            val action = data.action
            if (action == null) {
                ToastKit.show(recyclerView.context, "缺少action参数")
                return
            }
            if (action.uri_param == null) {
                ToastKit.show(recyclerView.context, "缺少uri_param参数")
                return
            }
            successCallback()
            ActionHandler(ActivityRouter.getInstance().topActivity, action).performAction()
            dialog.dismiss()
        }
    }

    /**
     * 解析隐号拨打电话响应
     */
    private fun parseUserHiddenCallResponse(mContext: BaseActivity, response: String) {
        // Same reply handling as parseResourcePhoneResponse: the loading dialog closes first, code
        // 0 reads the "data" array, and otherwise a non-empty desc is shown as a toast.
        mContext.loadingDialog.dismiss()
        val jsonObj = JSONObject(response)
        val code = jsonObj.optInt("code")

        if (code == 0) {
            val jsonArray = jsonObj.optJSONArray("data")
            val voList = JsonUtils.fromJson<UserHiddenCallVO>(
                jsonArray!!.toString(),
                object : TypeToken<UserHiddenCallVO>() {}
            )

            if (voList != null) {
                // Exactly one entry runs its action at once. Zero or several entries open the
                // selection sheet, so an empty list gives an empty sheet. A null parse result does
                // nothing.
                if (voList.size == 1) {
                    // 这里直接执行动作而不是显示对话框
                    ActionHandler(ActivityRouter.getInstance().topActivity, voList[0].action).performAction()
                } else {
                    showHiddenCallDialog(mContext, voList)
                }
            }
        } else if (!StringUtils.isEmpty(jsonObj.optString("desc"))) {
            ToastUtils.show(jsonObj.optString("desc"))
        }
    }

    /**
     * 错误处理
     */
    private fun handleUserHiddenCallError(mContext: BaseActivity, error: String) {
        mContext.loadingDialog.dismiss()
        ToastUtils.show(error)
    }

    /**
     * 电话多选对话框回调
     */
    private fun onItemChildClick(
        mList: ArrayList<PhoneDicItem>,
        checkPhoneAdapter: CheckPhoneAdapter,
        contentView: View,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // Tapping the checkbox has already toggled it, so its state is only read. Tapping the row
        // goes to the else branch, which toggles the checkbox in code first.
        val checkBox = adapter.getViewByPosition(position, R.id.checkbox) as CheckBox
        val itemVo = adapter.data[position] as PhoneDicItem
        if (view.id == R.id.checkbox) {
            itemVo.isSelected = checkBox.isChecked
            if (!checkBox.isChecked) {
                // The first item with the same tel_id is removed, and the loop stops right away.
                // Iterating an ArrayList further after remove would throw
                // ConcurrentModificationException.
                for (item in mList) {
                    if (item.tel_id == itemVo.tel_id) {
                        mList.remove(item)
                        break
                    }
                }
            } else {
                mList.add(itemVo)
            }

            // The rebind reapplies isChecked from each item's isSelected.
            checkPhoneAdapter.notifyDataSetChanged()
            // The footer follows the selection size. Confirm is enabled only with at least one
            // item, the counter reads for example "3条" for three items and is hidden at zero, and
            // tvT is fully opaque or at 0.4 alpha.
            contentView.tvEnter.isEnabled = mList.size > 0
            contentView.tvSelectedItem.run {
                this.setVisible(mList.size > 0)
            }
            contentView.tvSelectedItem.text = "${mList.size}条"
            contentView.tvT.alpha = if (mList.size > 0) 1f else 0.4f
        } else {
            checkBox.isChecked = !checkBox.isChecked
            itemVo.isSelected = checkBox.isChecked
            if (!checkBox.isChecked) {
                for (item in mList) {
                    if (item.tel_id == itemVo.tel_id) {
                        mList.remove(item)
                        break
                    }
                }
            } else {
                mList.add(itemVo)
            }

            checkPhoneAdapter.notifyDataSetChanged()
            contentView.tvEnter.isEnabled = mList.size > 0
            contentView.tvSelectedItem.run {
                this.setVisible(mList.size > 0)
            }
            contentView.tvSelectedItem.text = "${mList.size}条"
            contentView.tvT.alpha = if (mList.size > 0) 1f else 0.4f

            // After a row tap, a listener is put directly on that row's checkbox. It finds the
            // row's position by subtracting the header count (adapter position 3 with one header
            // gives data index 2), ignores positions outside the data, and repeats the same
            // selection and footer update.
            val checkBoxListener = View.OnClickListener { v ->
                val holder = contentView.rvSheet.findContainingViewHolder(v) ?: return@OnClickListener
                val pos = holder.adapterPosition - adapter.headerLayoutCount
                if (pos < 0 || pos >= adapter.data.size) return@OnClickListener
                val itemVo = adapter.data[pos] as PhoneDicItem
                val checkBox = v as CheckBox
                itemVo.isSelected = checkBox.isChecked
                if (!checkBox.isChecked) {
                    for (item in mList) {
                        if (item.tel_id == itemVo.tel_id) {
                            mList.remove(item)
                            break
                        }
                    }
                } else {
                    mList.add(itemVo)
                }

                checkPhoneAdapter.notifyDataSetChanged()
                contentView.tvEnter.isEnabled = mList.size > 0
                contentView.tvSelectedItem.run {
                    this.setVisible(mList.size > 0)
                }
                contentView.tvSelectedItem.text = "${mList.size}条"
                contentView.tvT.alpha = if (mList.size > 0) 1f else 0.4f
            }

            // A View holds one OnClickListener, so this replaces the one the adapter set on that
            // checkbox. Later taps on it run checkBoxListener instead of the child-click listener.
            checkBox.setOnClickListener(checkBoxListener)
        }
    }

    /** The hidden-number call to a colleague (the key holder), as ActionHandler's key dialogs name it. */
    @JvmStatic
    fun callUser(mContext: BaseActivity, userId: String) = requestUserHiddenCall(mContext, userId)

    /** The static entries ActivityOpenCallback and ActivityOpenWithArgsCallback hand replies to. */
    @JvmStatic
    fun handleUserHiddenCallResponse(mContext: BaseActivity, response: String) =
        parseUserHiddenCallResponse(mContext, response)

    /**
     * Public entry point for a resource-phone reply received elsewhere. It closes the loading
     * dialog and, on code 0, opens the call sheet with successCallback attached.
     */
    @JvmStatic
    fun handleResourcePhoneResponse(
        mContext: BaseActivity,
        resourceType: String,
        resourceId: String,
        successCallback: () -> Unit,
        response: String
    ) = parseResourcePhoneResponse(mContext, resourceType, resourceId, successCallback, response)
}
