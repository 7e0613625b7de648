/*
 * Base list screen for house items: subclasses implement loadData, and initData wires the refresh
 * layout, adapter, empty view and skeleton placeholder. The paging state is pageNumber, which
 * starts at 1, and pageSize, fixed at 20. Load-more on the refresh layout is switched off, so
 * paging runs through the adapter's load-more module. The empty text is chosen from the adapter's
 * houseType.
 */
package app.house

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseFragment2
import app.chart.widget.LoadMoreFooter
import com.ethanhua.skeleton.Skeleton
import com.ethanhua.skeleton.SkeletonScreen
import app.house.adapter.HouseListAdapter
import com.dalmevio.mse.view.qj.CommonClassicsHeader
import com.taizou.yfsaas.R
import kotlinx.android.synthetic.main.fragment_recyclerview.*

abstract class HouseListFragment(private val houseListAdapter: HouseListAdapter) : BaseFragment2() {

    // This property is assigned at the end of initData, and reading it before then throws.
    lateinit var skeletonScreen: SkeletonScreen

    var pageNumber = 1

    val pageSize = 20

    override fun getLayoutId(): Int {
        return R.layout.fragment_recyclerview
    }

    // Left empty because all setup happens in initData.
    override fun onLazyInit() {
    }

    abstract fun loadData()

    open override fun initData(bundle: Bundle?) {
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setRefreshHeader(CommonClassicsHeader(requireContext()))
        refreshLayout.setHeaderHeight(40f)

        houseListAdapter.loadMoreModule.loadMoreView = LoadMoreFooter()
        houseListAdapter.loadMoreModule.setOnLoadMoreListener {
            // The page number is raised before loadData runs, so the first load-more asks for page
            // 2.
            pageNumber++
            loadData()
        }

        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = houseListAdapter

        val emptyView = LayoutInflater.from(requireContext()).inflate(R.layout.layout_empty_view, null)
        val ivEmpty: ImageView = emptyView.findViewById(R.id.ivError)
        val tvEmpty: TextView = emptyView.findViewById(R.id.tvError)

        ivEmpty.setImageResource(R.drawable.ic_search_empty)
        // A houseType of 0 shows the sale text, 1 shows the rent text, and any other value shows
        // the generic text.
        tvEmpty.text = when (houseListAdapter.houseType) {
            0 -> getString(R.string.no_house_sale)
            1 -> getString(R.string.no_house_rent)
            else -> getString(R.string.no_house)
        }

        houseListAdapter.setEmptyView(emptyView)

        // Shows 6 placeholder rows from item_empty_house in place of the adapter, with shimmer
        // off, until skeletonScreen is hidden.
        skeletonScreen = Skeleton.bind(recyclerView)
                .adapter(houseListAdapter)
                .shimmer(false)
                .count(6)
                .frozen(false)
                .load(R.layout.item_empty_house)
                .show()
    }
}
