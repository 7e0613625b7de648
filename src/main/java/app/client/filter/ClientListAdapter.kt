/*
 * Binds each ClientVO to a client list row, filling the name, visit count, call quota, tag chips,
 * demand summary, business area, creation date with owner, and cooperation entries. Tapping the
 * phone button records the row position and asks the repository, in the activity's lifecycle
 * scope, for hidden contact data, whose uri_param is handed to the activity. Tapping a cooperation
 * entry shows the activity's loading dialog and posts a pool permission request. The companion's
 * dispatch method handles that response for a given adapter and pool id, opening the Flutter
 * collaboration screen or showing a toast.
 */
package app.client.filter

import android.content.Intent
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.client.api.ClientRepository
import app.dialog.ActivityRouter
import app.dialog.formatTimestamp
import app.util.getColorCompat
import app.util.showToast
import app.util2.postToUrl
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.qj.client.detail.ClientDetailActivity
import com.dalmevio.mse.activity.qj.client.list.HouseClientFilterActivity
import com.dalmevio.mse.activity.qj.flutter.SingleFlutterActivity
import com.dalmevio.mse.api.UrlManager
import com.dalmevio.mse.entity.dto.house.HouseRequestDTO
import com.dalmevio.mse.entity.vo.client.ClientVO
import com.dalmevio.mse.view.qj.FlowLayout
import com.example.eallnetwork.client.base.BaseResult
import com.google.android.flexbox.FlexboxLayout
import com.taizou.yfsaas.R
import com.chad.library.adapter.base.module.LoadMoreModule
import kotlinx.coroutines.launch
import org.json.JSONObject
import ui.dimension.dpToPx
import ui.dimension.dpToPxInt
import ui.dimension.joinArray
import app.util.visible
import app.util.gone
import app.util.setVisible

/**
 * Holds the host activity so it can reach its coroutine scope, loading dialog, toasts and
 * parseClientInfo.
 */
class ClientListAdapter(
    private val activity: HouseClientFilterActivity
) : BaseQuickAdapter<ClientVO, BaseViewHolder>(R.layout.house_client_list_item),
    LoadMoreModule {
    // 当前选中的 item 位置（点击电话时记录）
    private var selectedPosition = -1

    /**
     * Stays -1 until the first phone tap; the stored adapterPosition can also be -1 if the row was
     * detached.
     */
    fun getSelectedPosition() = selectedPosition

    /**
     * Created on the first phone tap, then reused for every later request.
     */
    private val repository by lazy {
        ClientRepository()
    }

    /**
     * Runs in lifecycleScope, so the request is cancelled when the activity is destroyed; any
     * non-Success result is ignored without feedback.
     */
    private fun requestHiddenAction(houseId: String) {
        activity.lifecycleScope.launch {
            val result = repository.getHiddenAction(HouseRequestDTO(houseId))

            when (result) {
                is BaseResult.Success -> {
                    // A Success with null data means no access: show the toast and stop before
                    // touching the activity.
                    if (result.data==null){
                        context.showToast("暂无权限")
                        return@launch
                    }
                    // A null uri_param does nothing.
                    result.data!!.uri_param?.also { info ->
                        activity.parseClientInfo(info)
                    }
                }
                else -> {}
            }
        }
    }
    /**
     * The dialog opened here is closed by the last argument to postToUrl and also by
     * handlePoolPermissionResponse.
     */
    private fun requestPoolPermission(poolId: String) {
        activity.loadingDialog.show()
        val url = UrlManager.poolPri()
        val params = hashMapOf("pool_id" to poolId)
        activity.postToUrl(url, params, ClientDetailParentCallback(this, poolId), { activity.loadingDialog.dismiss() })

    }
    companion object {
        @JvmStatic
        fun dispatchPoolPermissionResponse(adapter: ClientListAdapter, poolId: String, response: String) {
            handlePoolPermissionResponse(adapter, poolId, response)
        }

        /**
         * Expects a JSON body; JSONObject throws if response is not valid JSON. A code of 0 means the
         * request succeeded, and data then says whether access is granted.
         */
        private fun handlePoolPermissionResponse(adapter: ClientListAdapter, poolId: String, response: String) {
            // Dismissed before parsing, so the dialog closes even when JSONObject throws on a
            // malformed body.
            adapter. activity.loadingDialog.dismiss()
            val json = JSONObject(response)

            // optInt returns 0 when "code" is absent, so a body without a code takes the success
            // branch.
            if (json.optInt("code") == 0) {
                // optBoolean yields false when "data" is missing, which leads to the no-permission
                // toast.
                val isAuth = json.optBoolean("data");
                if (isAuth) {
                    // isHouse is sent as the string "1", while is_launch and is_client_skip are
                    // sent as Int 1.
                    ActivityRouter.getInstance().startActivity(
                        SingleFlutterActivity::class.java,
                        Intent()
                            .putExtra("entrypoint", "collaborateDetails")
                            .putExtra("poolId", poolId)
                            .putExtra("isHouse", "1").putExtra("is_launch", 1)
                            .putExtra("is_client_skip", 1)
                    )
                } else {
                    adapter.activity.showToast("暂无权限查看")
                }
            } else {
                // A non-zero code shows the server's desc text.
                adapter.activity.showToast(json.optString("desc"))
            }

        }
    }
    /**
     * Called for every bind of a recycled row, so each view's text, visibility and children are
     * reset here instead of relying on the previous item.
     */
    override fun convert(
        holder: BaseViewHolder,
        item: ClientVO
    ) {
        // 客户姓名
        holder.getView<TextView>(R.id.tvName).text = if ((item.customer_name?.length ?: 0) > 8) {
            "${item.customer_name?.substring(0, 8)}...${item.gender}"
        } else {
            item.customer_name + item.gender
        }


        // 近30天带看次数
        holder.getView<TextView>(R.id.tvVisit).text = "近30天带看${item.visitNum}次"
        // 联系电话状态
        val tvPhone = holder.getView<TextView>(R.id.tvPhone)
        // remaining_calls is a string; for example "3" with hidden_num 5 renders "联系 3/5", and a
        // null count renders 0.
        val remaining_calls = item.remaining_calls ?: 0
        tvPhone.text = "联系 $remaining_calls/${item.hidden_num ?: 0}"
        // Enabled only when a count exists and is not "0"; the icon and text colour below follow
        // this flag.
        tvPhone.isEnabled = item.remaining_calls != null && item.remaining_calls != "0"
        tvPhone.setCompoundDrawablesWithIntrinsicBounds(
            context.getDrawable(
                if (!tvPhone.isEnabled) R.drawable.ic_client_phone_gray
                else R.drawable.ic_client_phone_green
            ), null, null, null
        )
        tvPhone.setTextColor(context.getColorCompat(if (!tvPhone.isEnabled) R.color.color_cc else R.color.color_cm))
        tvPhone.setOnClickListener {
            // 记录当前点击的 item 位置
            selectedPosition = holder.adapterPosition
            // Rows without an id record the position but send no request.
            item.id?.let {
                requestHiddenAction(it)
            }
        }
        // 动态添加房源标签TAG
        val houseTopLayout = holder.getView<FlexboxLayout>(R.id.houseTopLayout)
        // Hide and clear first so a recycled row drops earlier chips; the layout is shown whenever
        // tag is non-null, even if the list is empty.
        houseTopLayout.gone()
        houseTopLayout.removeAllViews()
        item.tag?.apply {
            houseTopLayout.visible()
            forEach { tagTxt ->
                houseTopLayout.addView(
                    TextView(context).apply {
                        // flexShrink 0 keeps each chip at its natural width instead of being
                        // compressed to fit a line.
                        val lp = FlexboxLayout.LayoutParams(
                            FlexboxLayout.LayoutParams.WRAP_CONTENT,
                            FlexboxLayout.LayoutParams.WRAP_CONTENT
                        )
                        lp.flexShrink = 0.0f
                        text = tagTxt
                        setSingleLine(true)
                        textSize = 11.0f
                        setPadding(
                            context.dpToPx(4.0f),
                            context.dpToPx(2.0f),
                            context.dpToPx(4.0f),
                            context.dpToPx(2.0f)
                        )
                        // Right and bottom margins of 5dp space chips apart horizontally and
                        // between rows.
                        lp.setMargins(
                            0, 0, context.dpToPx(5.0f),
                            context.dpToPx(5.0f)
                        )
                        layoutParams = lp
                        includeFontPadding = false
                        setBackgroundResource(R.drawable.bg_f1f3f9_2)
                        setTextColor(context.getColorCompat(R.color.color_8f9fb2))
                    }
                )
            }
        }

        // 需求信息
        holder.getView<TextView>(R.id.tvHouse).text = joinArray(arrayOf(item.pay_desc, item.room_desc, item.area_desc))
        // 商圈
        holder.getView<TextView>(R.id.tvBusiness).text =
            if (item.business_name.isNullOrEmpty()) "-" else item.business_name
        // 录入日期 + 负责人
        holder.getView<TextView>(R.id.tvFollow).text = joinArray(arrayOf(
            if (!item.create_time.isNullOrEmpty()) formatTimestamp(item.create_time.toString().toLong(), "yyyy-MM-dd") else "",
            item.principal_username
        ), " ")
        // 添加点击事件
        holder.itemView.setOnClickListener {
            // Without an id the row click does nothing; otherwise the id goes to the detail screen
            // as "clientId".
            item.id?.also {
                Intent(context, ClientDetailActivity::class.java).apply {
                    putExtra(
                        "clientId",
                        item.id
                    )
                }.also {
                    context.startActivity(it)
                }
            }
        }
        // 协作信息
        val llCooperation = holder.getView<View>(R.id.llCooperation)
        // The cooperation section shows only when cooperate_pool has at least one entry.
        llCooperation.setVisible(!(item.cooperate_pool == null || item.cooperate_pool.isEmpty()))
        val flCooperation = holder.getView<FlowLayout>(R.id.flCooperation)
        // Cleared on every bind so recycled rows do not keep earlier entries.
        flCooperation.removeAllViews()
        if (item.cooperate_pool != null) {
            // Children are added in list order, so child index i matches cooperate_pool[i].
            for (i in item.cooperate_pool.indices) {
                val textView = TextView(context)
                textView.setTextColor(textView.context.getColorCompat(R.color.main_color))
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                textView.setPadding(textView.context.dpToPxInt(5), 0, textView.context.dpToPxInt(5), textView.context.dpToPxInt(6))
                textView.text = item.cooperate_pool[i].cooperation_status
                flCooperation.addView(textView)
                // The callback's position indexes cooperate_pool, relying on that child-to-entry
                // order.
                flCooperation.setOnLineLayoutItemListener { _, _, position ->
                    val poolId = item.cooperate_pool[position].id
                    // Entries without a pool id are ignored on tap.
                    if (poolId != null) {
                        requestPoolPermission(poolId)
                    }
                }
            }
        }

    }
}
