/*
 * Shows a customer's relation network as a two-level list. The screen reads level, customerId and
 * source from the launching intent, fetches the relation data through InsightRepository inside
 * lifecycleScope, and binds the result. The outer RelationAdapter draws one row per relation
 * level, each holding a nested CustomerAdapter for that level's customers. Tapping a customer
 * opens InsightActivity with the customer's id and this screen's source. Pull-to-refresh reruns
 * the same fetch, and both the success and error branches dismiss the loading dialog and stop the
 * refresh spinner.
 */
package com.dalmevio.mse.activity.qj.track.relative_network

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.activity.qj.track.InsightActivity
import com.dalmevio.mse.entity.vo.invite.CustomerInfo
import com.dalmevio.mse.entity.vo.invite.CustomerInfoVO
import com.dalmevio.mse.entity.dto.customer.CustomerRelationDTO
import com.example.eallnetwork.client.base.BaseResult
import com.taizou.yfsaas.R
import app.customer.insight.InsightRepository
import app.util2.CommonUtils
import app.file.ImmersiveUtils
import app.util.showToast
import app.util.getColorCompat
import app.util.loadImage
import java.io.Serializable
import kotlinx.android.synthetic.main.activity_relative_network.*
import kotlinx.coroutines.launch
import app.util.visible
import app.util.gone

class RelativeNetworkActivity : BaseVMActivity() {
    /**
     * Declared inner so that binding can read the activity's level field, and so the nested
     * adapter can reach the activity's source field.
     */
    inner class RelationAdapter :
        BaseQuickAdapter<CustomerInfo, BaseViewHolder>(R.layout.item_relative_network) {
        /**
         * Nested inner inside RelationAdapter, so the bare source below resolves through the outer
         * instances to the activity field at click time, not at bind time.
         */
        inner class CustomerAdapter :
            BaseQuickAdapter<CustomerInfoVO, BaseViewHolder>(R.layout.item_relative_customer) {
            override fun convert(
                holder: BaseViewHolder,
                item: CustomerInfoVO
            ) {
                holder.getView<ImageView>(R.id.customerImg).run {
                    loadImage(
                        this@CustomerAdapter.context,
                        item.wechatAvatar,
                        R.drawable.ic_details_bottom_agent
                    )
                    // The avatar view also gets a circular border drawable as its background,
                    // whatever image loadImage puts in it.
                    background = this@CustomerAdapter.context.getDrawable(R.drawable.bg_border_circle_ee)
                }
                holder.getView<TextView>(R.id.nickName).text = item.wechatName
                holder.getView<ConstraintLayout>(R.id.clCustomer).run {
                    setOnClickListener {
                        val context = this@CustomerAdapter.context
                        // A null source is replaced by an empty string, so both extras are always
                        // String values.
                        val extras = arrayListOf<Pair<String, Any?>?>(
                            "customerId" to item.customerId.toString(),
                            "source" to (source ?: "")
                        )
                        val intent = Intent(context, InsightActivity::class.java)
                        // Put each extra with the overload matching its runtime type
                        for (extra in ArrayList(extras)) {
                            // Null entries are skipped, though neither entry built above is null.
                            if (extra == null) {
                                continue
                            }
                            val name = extra.first
                            // The first matching branch wins, so a String goes to the String
                            // overload even though it is also a CharSequence and Serializable.
                            // Because the when has no else branch, a value of any unlisted type is
                            // silently left out of the intent.
                            when (val value = extra.second) {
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
                        // Started from the adapter's context, with only the extras that matched a
                        // branch above.
                        context.startActivity(intent)
                    }
                }
            }
        }

        override fun convert(
            holder: BaseViewHolder,
            item: CustomerInfo
        ) {
            // A fresh CustomerAdapter, plus a new layout manager, is attached every time a row is
            // bound, so a recycled holder never keeps the previous row's customers.
            val customerAdapter = CustomerAdapter()
            val circle = holder.getView<TextView>(R.id.tvCircle)
            val tvLevel = holder.getView<TextView>(R.id.tvLevel)
            val customerRelation = item.customerRelation
            if (customerRelation != null) {
                // The relation number is shown as a Chinese numeral inside the level label. When
                // customerRelation is null, the label and circle are cleared for this row.
                tvLevel.text = "第${CommonUtils.toChineseNumber(customerRelation)}级"
                // The row matching the level passed in the intent is highlighted. For example,
                // with level 2, only the row whose customerRelation is 2 gets blue-green text and
                // circle. When the extra is absent, level stays 0.
                if (level == customerRelation) {
                    tvLevel.setTextColor(context.getColorCompat(R.color.blueGreen))
                    circle.background = context.getDrawable(R.drawable.bg_circle_bluegreen)
                } else {
                    tvLevel.setTextColor(context.getColorCompat(R.color.color_33))
                    circle.background = context.getDrawable(R.drawable.bg_circle_99)
                }
            } else {
                tvLevel.text = ""
                circle.background = null
            }
            holder.getView<View>(R.id.view).run {
                // Hides the divider only on the last row. For example, with 3 rows, the item at
                // position 2 gives 2 + 1 == 3, so its view is gone. Every other row shows the
                // divider.
                if (itemCount == getItemPosition(item) + 1) {
                    gone()
                } else {
                    visible()
                }
            }
            holder.getView<RecyclerView>(R.id.rvCustomer).run {
                layoutManager = LinearLayoutManager(this@RelativeNetworkActivity)
                adapter = customerAdapter
            }
            // Loads this level's customers into the nested list that was attached just above.
            customerAdapter.setNewInstance(item.customerList)
        }
    }

    private val relationAdapter: RelationAdapter by lazy {
        RelationAdapter()
    }
    private val repository: InsightRepository by lazy {
        InsightRepository()
    }
    /**
     * Set from the intent in initView and compared against each row's customerRelation to choose
     * its colours.
     */
    private var level: Int = 0
    private var customerId: String? = null
    private var source: String? = null
    /**
     * The extras are stored before getData is called, because the request parameters are built
     * from these fields.
     */
    override fun initView(savedInstanceState: Bundle?) {
        level = intent.getIntExtra("level", 0)
        customerId = intent.getStringExtra("customerId")
        source = intent.getStringExtra("source")
        getData()
    }

    override fun initData() {
        ImmersiveUtils.setLightStatusBar(this, false)
        ibBack.setOnClickListener { onBackPressed() }
        rvRelative.run {
            layoutManager = LinearLayoutManager(this@RelativeNetworkActivity)
            adapter = relationAdapter
        }
        // Refreshing calls the same getData, so a pull re-sends the customerId and source read at
        // start.
        refresh_layout.run {
            setColorSchemeColors(this@RelativeNetworkActivity.getColorCompat(R.color.blueGreen))
            setOnRefreshListener {
                getData()
            }
        }
    }

    /**
     * The loading dialog is shown on every call, including pull-to-refresh. Each branch of the
     * result dismisses it.
     */
    fun getData() {
        loadingDialog.show()
        lifecycleScope.launch {
            // The parameters are built inside the coroutine from the current field values.
            val params = CustomerRelationDTO(this@RelativeNetworkActivity).apply {
                this.customerId = this@RelativeNetworkActivity.customerId
                this.source = this@RelativeNetworkActivity.source
            }
            when (val result = repository.customerRelation(params)) {
                is BaseResult.Success -> {
                    loadingDialog.dismiss()
                    refresh_layout.isRefreshing = false
                    with(result.data) {
                        // A null payload leaves the with block early, after the spinner has
                        // already stopped, so the list keeps whatever it showed before.
                        this ?: return@with
                        relationAdapter.setNewInstance(customerInfo)
                        // Only the first userInfo entry fills the header. A null or empty list
                        // leaves the agent image and text unchanged.
                        userInfo?.firstOrNull()?.let {
                            agentImg.loadImage(
                                this@RelativeNetworkActivity,
                                it.avatar,
                                R.drawable.ic_details_bottom_agent
                            )
                            // Shows the department and user name joined by a dash, for example
                            // "Sales—Lee".
                            agentDept.text = "${it.deptName}—${it.username}"
                        }
                    }
                }

                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                    refresh_layout.isRefreshing = false
                    // A toast appears only when the error carries a non-null message. Otherwise
                    // the failure is dropped without notice.
                    result.exception?.errMsg?.let {
                        this@RelativeNetworkActivity.showToast(it)
                    }
                }
            }
        }
    }

    override fun onSetup() {
    }

    override fun getLayoutId(): Int {
        // Supplies the layout whose views, such as rvRelative and refresh_layout, are reached
        // through the synthetic imports.
        return R.layout.activity_relative_network
    }
}
