/*
 * Builds the form request from the intent, either a ready uri with postMap or a house or client id
 * plus options, and shows a loading dialog while it runs. dispatchFollowResult handles both
 * replies: with no action it fills the status grid and the way grid through showForm, and with an
 * action it ends the page through onSaved. Choosing a status rebuilds the way grid from
 * follow_list. submit layers the base params, the action's uri_param and the chosen status, way
 * and content into one save request. params stays the base map throughout and is also the payload
 * of the saved event.
 */
package com.dalmevio.mse.activity.qj.follow

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.file.JsonUtils
import app.follow.callback.FollowCallback
import app.follow.callback.FollowNameAdapter
import app.model.EventMessage
import app.net.request.FailureCallback
import app.net.volley.HttpClient
import app.util.showToast
import app.util2.ResponseHandler
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.api.URLParams
import com.dalmevio.mse.entity.ActionEntityQj
import com.dalmevio.mse.entity.dto.CallPhone
import com.dalmevio.mse.entity.vo.FollowData
import com.dalmevio.mse.entity.vo.FollowName
import com.taizou.yfsaas.R
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.io.Serializable

/**
 * 写跟进：给房源或客源加一条跟进记录。表单（跟进状态、各状态下的跟进方式、房客源信息）由服务端下发，
 * 保存到表单带回的 action。两种打开方式：ActionHandler 的 "follow" 动作（extras uri、postMap、actionUri），
 * 或 [start]（房源/客源 id，拨打电话后的 callPhone）。保存后发事件 20，详情页据此刷新跟进列表。
 * must 为 true（必须跟进）时未保存不能返回。
 */
class FollowActivity : BaseVMActivity() {
    private var formUrl: String? = null
    /**
     * This holds the base request fields from the intent. It is copied for the save, never changed
     * by it, and posted with event 20.
     */
    private val params = HashMap<String, String>()
    /**
     * This is set only in the id branch of initView, so pages opened with a uri can always be
     * left.
     */
    private var must = false
    private var followData: FollowData? = null
    /**
     * These hold the current selections and are written only by selectStatus and selectWay.
     */
    private var followStatus: String? = null
    private var followWay: String? = null

    /**
     * A tap on a status replaces the way list; a tap on a way only records the way.
     */
    private val statusAdapter = FollowNameAdapter(object : FollowNameAdapter.ItemClickCallback {
        override fun onItemClick(view: View, position: Int) = selectStatus(position)
    })
    private val wayAdapter = FollowNameAdapter(object : FollowNameAdapter.ItemClickCallback {
        override fun onItemClick(view: View, position: Int) = selectWay(position)
    })

    override fun getLayoutId() = R.layout.activity_follow

    override fun onSetup() {}

    @Suppress("UNCHECKED_CAST")
    override fun initView(savedInstanceState: Bundle?) {
        val uri = intent.getStringExtra("uri")
        // With a uri extra, the form URL and postMap are used as given, and none of the follow_*
        // extras are read.
        if (uri != null) {
            formUrl = uri
            (intent.getSerializableExtra("postMap") as Map<String, String>?)?.let { params.putAll(it) }
        } else {
            val house = intent.getStringExtra(EXTRA_TYPE) == "房源"
            // Only the type "房源" selects the house form. Any other type, including null, selects
            // the client form with a client_id key.
            formUrl = baseUri + if (house) "/house/ViewHouseFollow" else "/client/ViewClientFollow"
            params[if (house) "house_id" else "client_id"] = intent.getStringExtra(EXTRA_ID) ?: ""
            intent.getStringExtra(EXTRA_STATUS)?.let { params["status"] = it }
            // is_edit is sent as "1" or "0", and num defaults to 1 when the extra is missing.
            params["is_edit"] = if (intent.getBooleanExtra(EXTRA_EDIT, false)) "1" else "0"
            params["num"] = intent.getIntExtra(EXTRA_NUM, 1).toString()
            (intent.getSerializableExtra(EXTRA_CALL) as CallPhone?)?.callId?.let { params["call_id"] = it }
            must = intent.getBooleanExtra(EXTRA_MUST, false)
        }
    }

    override fun initData() {
        findViewById<View>(R.id.titleBar).findViewById<TextView>(R.id.tvTitleName).text = "写跟进"
        findViewById<View>(R.id.titleBar).findViewById<ViewGroup>(R.id.llTitleBack).setOnClickListener { onBackPressed() }
        findViewById<RecyclerView>(R.id.rvFollowStatus).apply {
            layoutManager = GridLayoutManager(this@FollowActivity, 4)
            adapter = statusAdapter
        }
        findViewById<RecyclerView>(R.id.rvFollowWay).apply {
            layoutManager = GridLayoutManager(this@FollowActivity, 4)
            adapter = wayAdapter
        }
        findViewById<TextView>(R.id.tvSubmit).setOnClickListener { submit() }
        // The dialog is closed by dispatchFollowResult or by the failure callback in post.
        loadingDialog.show()
        // A null action marks this as the form request for dispatchFollowResult.
        post(formUrl, params, FollowCallback(this, params, null))
    }

    private fun post(url: String?, map: Map<String, String>, callback: FollowCallback) {
        // The common URL params are added first, so same-named keys in map override them.
        val all = URLParams.getURLParams()
        all.putAll(map)
        HttpClient.getRequest().post(4098, url, all, callback, FailureCallback { message ->
            loadingDialog.dismiss()
            showToast(message)
        }, this)
    }

    private fun showForm(data: FollowData) {
        followData = data
        // Null and empty parts are dropped and the rest are joined by two spaces. For example, an
        // owner name with an empty contract code and null client fields shows just the owner name.
        findViewById<TextView>(R.id.tvFollowInfo).text = listOfNotNull(
            data.owner_name, data.contract_code, data.customer_name, data.client_code
        ).filter { it.isNotEmpty() }.joinToString("  ")
        val statuses = data.follow_status
        statusAdapter.setNewInstance(statuses.map { FollowName(it) }.toMutableList())
        // If the default status is not in the list, indexOf gives -1, which is raised to 0. For
        // statuses [A, B, C] with default B the start is 1; with an unknown default it is 0.
        val start = statuses.indexOf(data.default_follow_status).coerceAtLeast(0)
        statusAdapter.selectedPosition = if (statuses.isEmpty()) -1 else start
        // An empty status list selects nothing, so followStatus stays null and the way grid keeps
        // its old content.
        if (statuses.isNotEmpty()) selectStatus(start)
    }

    /** 换跟进状态后，跟进方式换成该状态下的方式，默认选第一个 */
    private fun selectStatus(position: Int) {
        followStatus = statusAdapter.data[position].name
        // follow_list maps a status name to its ways. A status without an entry gets an empty
        // list.
        val ways = followData?.follow_list?.get(followStatus) ?: emptyList()
        wayAdapter.selectedPosition = -1
        wayAdapter.setNewInstance(ways.map { FollowName(it) }.toMutableList())
        // With no ways, followWay becomes null, and submit then asks the user to choose a way.
        followWay = ways.firstOrNull()
    }

    private fun selectWay(position: Int) {
        followWay = wayAdapter.data[position].name
    }

    private fun submit() {
        val action = followData?.action
        val content = findViewById<EditText>(R.id.etContent).text.toString().trim()
        // The checks run in order: permission (an action from the form), then way, then content.
        // Only the first failure is shown.
        when {
            action == null -> showToast("暂无跟进权限")
            followWay.isNullOrEmpty() -> showToast("请选择跟进方式")
            content.isEmpty() -> showToast("请填写跟进内容")
            else -> {
                // The save works on a copy, so params keeps only the base fields for the event
                // posted after saving.
                val save = HashMap(params)
                // Fields from the action override the intent fields, and the status, way and
                // content set below override both.
                action.uri_param?.let { save.putAll(it) }
                followStatus?.let { save["follow_status"] = it }
                // followWay is non-null here because the branch above stops on null or empty.
                save["follow_way"] = followWay!!
                save["content"] = content
                loadingDialog.show()
                // Passing the action marks this reply as a save for dispatchFollowResult.
                post(baseUri + action.uri, save, FollowCallback(this, save, action))
            }
        }
    }

    private fun onSaved() {
        showToast("跟进成功", R.drawable.ic_toast_succeed)
        // The must flag is cleared once saved, so the page is no longer held.
        must = false
        // The event carries the base params (the house or client id and so on), not the saved
        // fields.
        EventBus.getDefault().post(EventMessage(20, params))
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onBackPressed() {
        // The title back button also calls onBackPressed, so it is held by must as well.
        if (must) {
            showToast("请先填写跟进")
            return
        }
        super.onBackPressed()
    }

    companion object {
        private const val EXTRA_ID = "follow_id"
        private const val EXTRA_TYPE = "follow_type"
        private const val EXTRA_STATUS = "follow_status"
        private const val EXTRA_EDIT = "follow_edit"
        private const val EXTRA_NUM = "follow_num"
        private const val EXTRA_CALL = "follow_call"
        private const val EXTRA_MUST = "follow_must"

        /**
         * 打开房源（type "房源"）或客源（其余 type）的跟进；callPhone 为刚拨出的隐号通话，must 为必须跟进。
         */
        @JvmStatic
        @JvmOverloads
        fun start(
            context: Context, id: String, type: String?, status: String? = null, edit: Boolean = false,
            num: Int = 1, callPhone: CallPhone? = null, must: Boolean = false
        ) {
            val intent = Intent(context, FollowActivity::class.java)
                .putExtra(EXTRA_ID, id).putExtra(EXTRA_TYPE, type).putExtra(EXTRA_STATUS, status)
                .putExtra(EXTRA_EDIT, edit).putExtra(EXTRA_NUM, num)
                .putExtra(EXTRA_CALL, callPhone as Serializable?).putExtra(EXTRA_MUST, must)
            // Starting from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /** 表单和保存的应答：actionEntity 为空是表单，否则是保存 */
        @JvmStatic
        fun dispatchFollowResult(activity: FollowActivity, params: Map<*, *>?, actionEntity: ActionEntityQj?, result: String) {
            // The loading dialog is closed for every reply, whether it succeeded or not.
            activity.loadingDialog.dismiss()
            // 失败的应答由 handleResponse 提示
            if (!ResponseHandler.handleResponse(activity, result)) return
            if (actionEntity == null) {
                // The form is read from the reply's data field.
                activity.showForm(JsonUtils.fromJson(JSONObject(result).optString("data"), FollowData::class.java))
            } else {
                activity.onSaved()
            }
        }
    }
}
