/*
 * Loads the role assignments for one item and lists them, with one row per assigned user followed
 * by one add row for each role that has no users. initView reads the item id and client flag from
 * the intent, then loadHouseRoles picks the staff or client repository, flattens the result into
 * HouseRoleVO rows and hands them to the inner RoleAdapter. A broadcast receiver is registered in
 * onResume and unregistered in onPause, and it reloads the list when it receives "refreshAction".
 * onResume also reloads when the Global back flags ask for it. Tapping a row's edit icon or an add
 * row opens PaperVipActivity for three paper-product button names, and otherwise hands the
 * ActionParams to CommonUtils.launchAction.
 */
package com.dalmevio.mse.activity.qj.house

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.model.EventMessage
import app.util.loadImageWithPlaceholder
import app.util.showToast
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.dto.house.HouseRequestDTO
import com.dalmevio.mse.entity.vo.house.ActionParams
import com.dalmevio.mse.entity.vo.house.HouseRoleVO
import com.dalmevio.mse.module.Global
import app.client.api.ClientRepository
import house.operation.api.HouseOperationRepository
import app.util2.CommonUtils
import app.file.EventBusUtils
import com.example.eallnetwork.client.base.BaseResult
import com.taizou.yfsaas.R
import app.util.setVisible
import kotlinx.coroutines.launch
import java.io.Serializable

class EditRoleActivity : BaseVMActivity() {

    /**
     * Created on first use in initData, and kept for the whole screen: each load replaces its list
     * instead of creating a new adapter.
     */
    private val roleAdapter by lazy { RoleAdapter() }
    private val staffRepository: HouseOperationRepository by lazy { HouseOperationRepository() }
    private val clientRepository: ClientRepository by lazy { ClientRepository() }

    /**
     * Read from the "itemId" extra and sent as the whole request. Only initView checks it for null
     * or empty. Reloads from onResume or the receiver go ahead without that check.
     */
    private var itemId: String? = null

    /**
     * Chooses the endpoint: false calls staffRepository.getHouseRole, true calls
     * clientRepository.getClientRole, both with the same HouseRequestDTO.
     */
    private var isClient: Boolean = false

    private var needsRefresh: Boolean = false

    // 注册广播
    private fun registerRefreshReceiver() {
        // Called from every onResume. The matching unregister in onPause keeps the receiver
        // registered only while the screen is in the foreground, and never twice at once.
        val myIntentFilter: IntentFilter = IntentFilter()
        myIntentFilter.addAction("refreshAction")
        registerReceiver(myReceiver, myIntentFilter)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The id is read as a Serializable extra cast to String, so the caller must put it as a
        // String or null.
        itemId = intent.getSerializableExtra("itemId") as String?
        isClient = intent.getBooleanExtra("isClient", false)
        if (itemId.isNullOrEmpty()) {
            return
        }
        loadHouseRoles()
    }

    override fun initData() {
        // The back button in the title bar only finishes this screen and returns no result.
        findViewById<View>(R.id.titleBar).findViewById<ViewGroup>(R.id.llTitleBack).setOnClickListener { onBackClick(it) }
        findViewById<View>(R.id.titleBar).findViewById<TextView>(R.id.tvTitleName).text = "编辑角色人"

        findViewById<RecyclerView>(R.id.rvRole).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvRole).adapter = roleAdapter
    }

    override fun onPause() {
        super.onPause()
        // This relies on onResume having registered the receiver first. Android throws
        // IllegalArgumentException when asked to unregister a receiver that is not registered.
        unregisterReceiver(myReceiver)
    }

    override fun onResume() {
        super.onResume()
        registerRefreshReceiver()
        // A reload happens only when Back_Top is false, Back_refresh is true and Back_Index is 0.
        // Clearing Back_refresh afterwards stops the next resume from loading the list again for
        // the same request.
        if (!Global.Back_Top && Global.Back_refresh && Global.Back_Index == 0) {
            loadHouseRoles()
            EventBusUtils.post(EventMessage(35, false))
            needsRefresh = true
            Global.Back_refresh = false
        }
    }

    private fun loadHouseRoles() {
        // The dialog is shown before the coroutine starts and is dismissed in both result
        // branches, so every finished request closes it.
        loadingDialog.show()
        lifecycleScope.launch {
            val request = HouseRequestDTO(itemId)
            val result =
                if (isClient.not()) {
                    staffRepository.getHouseRole(request)
                } else {
                    clientRepository.getClientRole(request)
                }
            when (result) {
                is BaseResult.Success -> {
                    loadingDialog.dismiss()
                    val data = result.data
                    // A success with null data closes the dialog but leaves the adapter showing
                    // its previous rows.
                    if (data != null) {
                        // 根据有多少个员工，加多少条数据
                        // 如果员工是空的，就只添加一条数据并且带上modParams
                        val rows = arrayListOf<HouseRoleVO>()
                        // Roles without users are gathered apart so that their add rows follow
                        // every user row. Example: A has u1 and u2, B has none, and C has u3. The
                        // list becomes u1(A), u2(A), u3(C), then add(B).
                        val addRows = arrayListOf<HouseRoleVO>()
                        data.forEach {
                            // Null role entries are skipped and produce no row.
                            if (it == null) {
                                return@forEach
                            }
                            val userInfo = it.roleUserInfo
                            if (userInfo.isNullOrEmpty()) {
                                addRows.add(
                                    HouseRoleVO(
                                        modParams = it.modParams,
                                    ),
                                )
                            } else {
                                userInfo.forEach { user ->
                                    rows.add(
                                        HouseRoleVO(
                                            modParams = it.modParams,
                                            userInfo = user,
                                        ),
                                    )
                                }
                            }
                        }
                        rows.addAll(addRows)
                        // setNewInstance replaces the whole list. Each reload therefore rebuilds
                        // every row and does not append to the old ones.
                        roleAdapter.setNewInstance(rows)
                    }
                }

                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                    // An error without an exception or message closes the dialog silently and
                    // shows no toast.
                    result.exception?.errMsg?.let {
                        this@EditRoleActivity.showToast(it)
                    }
                }
            }
        }
    }

    private val myReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(
                context: Context?,
                intent: Intent?
            ) {
                // Calling equals on the nullable action returns false for a null action, so only
                // an intent carrying "refreshAction" triggers a reload.
                if (intent?.action.equals("refreshAction")) {
                    needsRefresh = true
                    loadHouseRoles()
                    // Clearing the global flag here means the onResume check does not start a
                    // second load for the same refresh.
                    Global.Back_refresh = false
                }
            }
        }

    private fun onBackClick(view: View) {
        finish()
    }

    override fun getLayoutId(): Int = R.layout.activity_edit_role

    override fun onSetup() {
    }

    /**
     * Each HouseRoleVO becomes one of two layouts in the same item view. A row with userInfo shows
     * the filled role card. A row without it shows only the add button built from modParams.
     */
    inner class RoleAdapter : BaseQuickAdapter<HouseRoleVO, BaseViewHolder>(R.layout.item_edit_role) {
        override fun convert(
            holder: BaseViewHolder,
            item: HouseRoleVO
        ) {
            val clRole = holder.itemView.findViewById<ConstraintLayout>(R.id.clRole)
            val userInfo = item.userInfo
            // The two visibilities are opposite, so exactly one of clRole and llRoleAdd shows for
            // any item.
            clRole.setVisible(!(userInfo == null))
            val llRoleAdd = holder.itemView.findViewById<LinearLayout>(R.id.llRoleAdd)
            llRoleAdd.setVisible(!(item.userInfo != null))

            if (userInfo != null) {
                holder.setText(R.id.tvRole, userInfo.roleName)
                holder.setText(R.id.tvDept, userInfo.user_name + "-" + userInfo.dept_name)
                // The same drawable serves as both the placeholder and the fallback image for the
                // avatar.
                holder.itemView.findViewById<ImageView>(R.id.imAvatar).loadImageWithPlaceholder(
                    context,
                    userInfo.avatar,
                    R.drawable.ic_details_bottom_agent,
                    R.drawable.ic_details_bottom_agent,
                )
                holder.itemView.findViewById<ImageView>(R.id.imEdit).apply {
                    // The icon is hidden when modParams is null. The listener is still attached,
                    // but onEditClick then does nothing, because both of its branches need
                    // non-null params.
                    this.setVisible(!(item.modParams == null))
                    setOnClickListener { onEditClick(item, this@EditRoleActivity, it) }
                }
            } else {
                val modParams = item.modParams
                // With null modParams the add row gets neither a label nor a click listener.
                if (modParams != null) {
                    var activity = this@EditRoleActivity
                    holder.setText(R.id.tvRoleName, modParams.buttonName)
                    llRoleAdd.setOnClickListener { onRoleAddClick(modParams, activity, it) }
                }
            }
        }

        /**
         * The three paper-product button names go to PaperVipActivity with the whole ActionParams
         * as the "PaperVipData" extra. Any other name is passed to CommonUtils.launchAction.
         */
        private fun onEditClick(
            item: HouseRoleVO,
            activity: EditRoleActivity,
            view: View?,
        ) {
            var itemModParams = item.modParams
            if ("纸质金版VIP" == itemModParams?.buttonName || "纸质VIP" == itemModParams?.buttonName || "纸质普通版" == itemModParams?.buttonName) {
                goPage(activity, PaperVipActivity::class.java, "PaperVipData" to item.modParams)
            } else {
                if (itemModParams != null) CommonUtils.launchAction(itemModParams, activity)
            }
        }

        /**
         * Uses the same routing as onEditClick, but modParams is non-null here, so launchAction is
         * always reached for the other names.
         */
        private fun onRoleAddClick(
            modParams: ActionParams,
            activity: EditRoleActivity,
            view: View?,
        ) {
            if ("纸质金版VIP" == modParams.buttonName || "纸质VIP" == modParams.buttonName || "纸质普通版" == modParams.buttonName) {
                goPage(activity, PaperVipActivity::class.java, "PaperVipData" to modParams)
            } else {
                CommonUtils.launchAction(modParams, activity)
            }
        }

        // Starts the page, passing each non-null pair as an extra typed by its value
        private fun goPage(
            activity: Activity,
            cls: Class<*>,
            vararg params: Pair<String, Any?>?,
        ) {
            val intent = Intent(activity, cls)
            // Null pairs are skipped. A pair whose value is null, or whose type matches no branch,
            // adds no extra and raises no error.
            for (param in params.filterNotNull()) {
                val key = param.first
                // Order matters: String is tested before CharSequence, and Parcelable before
                // Serializable. A value that is both therefore goes in as Parcelable. Object
                // arrays are cast to Serializable to pick that overload.
                when (val value = param.second) {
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
            // The page is started even when some or all of the values were dropped, so the
            // receiving screen must cope with a missing "PaperVipData" extra.
            activity.startActivity(intent)
        }
    }
}
