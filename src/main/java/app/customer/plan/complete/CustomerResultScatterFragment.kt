/*
 * Shows a three-column grid of customer counts for six fixed levels (A+, A, B, C, D, 新客) for one
 * house type and status, and opens WeChatListActivity when a cell with a positive count is tapped.
 * initData binds the adapter to a six-slot placeholder list. loadScatterData then fetches through
 * InsightRepository, overwrites slots by level and refreshes the grid. It also passes the
 * response's statusArr on to the CustomerResultFragment it was given. Calls come from
 * setUserVisibleHint once the view is built, or directly from the parent tab fragment.
 */
package app.customer.plan.complete

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taizou.yfsaas.R.id as ViewIds
import app.base.BaseFragment2
import app.customer.insight.InsightRepository
import app.decoration.GridSpacingDecoration
import app.decoration.dialog.LoadingDialog
import app.util.getColorCompat
import app.util.showToast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.activity.qj.track.wechat.WeChatListActivity
import com.dalmevio.mse.entity.dto.customer.WechatDistributionDTO
import com.dalmevio.mse.entity.vo.customer_plan.Distribution
import com.dalmevio.mse.entity.vo.customer_plan.WechatDistributionVO
import com.example.eallnetwork.client.base.BaseResult
import com.taizou.yfsaas.R
import kotlinx.coroutines.launch
import ui.dimension.dpToPx
import app.util.visible
import app.util.gone

/**
 * Status counts go to whichever CustomerResultFragment is passed in; if none is passed, the
 * default is a newly constructed instance.
 */
class CustomerResultScatterFragment(private val statusType:String="有效",private val houseType:String="求购",private val customerResultFragment: CustomerResultFragment = CustomerResultFragment()) : BaseFragment2(){
    /**
     * Set only at the end of initData, so a visibility hint that arrives earlier does not start a
     * load before the grid and adapter exist.
     */
    private var viewCreated2 = false
    private val repository: InsightRepository by lazy { InsightRepository() }
    // Results already loaded, keyed by house type + status type
    private val scatterCache: MutableMap<String, WechatDistributionVO> = mutableMapOf()
    // One fixed slot per customer level, filled in from the server response
    private val distributions: MutableList<Distribution> = mutableListOf(Distribution("","A+","",0),Distribution("","A","",0),Distribution("","B","",0),Distribution("","C","",0),Distribution("","D","",0),Distribution("","新客","",0))
    private val scatterAdapter : ScatterAdapter by lazy {
        ScatterAdapter()
    }
    /**
     * The lazy cast needs the host to be a BaseActivity on first use; loadScatterData reaches it
     * only after checking that hostActivity is non-null.
     */
    private val loadingDialog: LoadingDialog by lazy { (hostActivity as BaseActivity).loadingDialog }
    override fun getLayoutId(): Int {
        return R.layout.item_customer_result_scatter_recyview
    }
    override fun initData(savedInstanceState: Bundle?) {
        // Three columns over the six level slots give two rows.
        requireView().findViewById<RecyclerView>(ViewIds.rvList).layoutManager = GridLayoutManager(hostActivity,3)
        requireView().findViewById<RecyclerView>(ViewIds.rvList).addItemDecoration(GridSpacingDecoration(hostActivity!!.dpToPx(10f)))
        requireView().findViewById<RecyclerView>(ViewIds.rvList).adapter = scatterAdapter
        // Until a response arrives, every cell shows its level with a count of 0, so each cell is
        // drawn in the empty style.
        scatterAdapter.setNewInstance(distributions)
        viewCreated2 = true
    }
    /**
     * Does nothing once a result for this instance's key is cached or while detached from a host,
     * so repeated visibility changes do not refetch.
     */
    fun loadScatterData(){
        // houseType and statusType never change in an instance, so this key is fixed and the cache
        // holds at most one entry.
        if (scatterCache[houseType+statusType] == null){
            if (hostActivity != null){
                loadingDialog.show()
                val dto = WechatDistributionDTO((hostActivity as BaseActivity)).apply {
                    this.type = houseType
                    this.status = statusType
                }
                // Bound to the fragment's lifecycle, so the request is cancelled if the fragment
                // is destroyed before it completes.
                this.lifecycleScope.launch {
                    val result = repository.wechatDistribution(dto)
                    when (result){
                        is BaseResult.Success -> {
                            loadingDialog.dismiss()
                            val data = result.data
                            if(data != null){
                                // Cached before the slots are filled, so even a response with an
                                // empty distributionArr stops later requests.
                                scatterCache[houseType+statusType] = data
                                // Each known level replaces its fixed slot and unknown levels are
                                // ignored; if a level repeats, the last entry wins. Example: only
                                // {level "B", levelCount 5} arrives, so slot 2 becomes that item
                                // and the other slots keep their previous values.
                                data.distributionArr.forEach { distribution ->
                                    when(distribution.level){
                                        "A+" -> {
                                            distributions[0] = distribution
                                        }
                                        "A" -> {
                                            distributions[1] = distribution
                                        }
                                        "B" -> {
                                            distributions[2] = distribution
                                        }
                                        "C" -> {
                                            distributions[3] = distribution
                                        }
                                        "D" -> {
                                            distributions[4] = distribution
                                        }
                                        "新客" -> {
                                            distributions[5] = distribution
                                        }
                                    }
                                }
                                scatterAdapter.setList(distributions)
                                customerResultFragment.updateStatusCounts(data.statusArr)
                            }
                        }
                        is BaseResult.Error -> {
                            loadingDialog.dismiss()
                            // The cache stays empty on failure, so the next visibility hint
                            // retries the request; the toast appears only when an error message is
                            // present.
                            result.exception?.errMsg?.let { hostActivity?.showToast(it) }
                        }
                    }
                }
            }
        }
    }

    /**
     * Loading is started from setUserVisibleHint and from the parent tab fragment instead.
     */
    override fun onLazyInit() {
    }

    /**
     * One cell per Distribution. The count's sign decides both the text colour and whether the
     * cell navigates.
     */
    inner class ScatterAdapter : BaseQuickAdapter<Distribution, BaseViewHolder>(R.layout.item_customer_result_scatter, null) {
        override fun convert(holder: BaseViewHolder, item: Distribution) {
            holder.setText(R.id.tvTitle, item.level)
            val count =  holder.getView<TextView>(R.id.tvCount)
            count.text = item.levelCount.toString()
            val imJump =  holder.getView<ImageView>(R.id.imJump)
            val ccWechat =  holder.getView<ConstraintLayout>(R.id.ccWechat)
            if (item.levelCount <= 0){
                hostActivity?.let { count.setTextColor(it.getColorCompat(R.color.color_33)) }
                imJump.gone()
                // Rows are recycled, so this empty listener replaces any navigation listener left
                // over from a cell that earlier showed a positive count.
                ccWechat.setOnClickListener {  }
            }else{
                hostActivity?.let { count.setTextColor(it.getColorCompat(R.color.blueGreen)) }
                imJump.visible()
                ccWechat.setOnClickListener {
                    // The extras come from the server item, not from this fragment's constructor
                    // values.
                    val intent = Intent(context, WeChatListActivity::class.java).apply {
                        putExtra("status",item.status)
                        putExtra("type",item.type)
                        putExtra("level",item.level)
                    }
                    startActivity(intent)
                }
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Both conditions are needed: a visible page whose view has not been set up yet is
        // skipped.
        if (isVisibleToUser && viewCreated2) {
            loadScatterData()
        }
    }
}
