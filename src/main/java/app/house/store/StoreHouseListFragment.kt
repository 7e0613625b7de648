/*
 * Shows one paged list of houses, picked by a list mode and by the adapter's houseType, using
 * paging state from HouseListFragment. initData resets to page 1, sets up the empty view and calls
 * loadData. loadData posts to StoreApi.HOUSE_LIST_URL, and the static parseHouseList, which gets
 * the fragment passed in, either replaces or appends rows and then updates the load-more state. A
 * RESULT_OK from the filter screen, opened by the empty view's add button, reloads from page 1.
 */
package app.house.store

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.file.JsonUtils
import app.house.adapter.HouseSelectAdapter
import app.util.getColorCompat
import app.util2.postFromFragment
import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.activity.qj.house_store.filter.HouseFilterActivity
import com.dalmevio.mse.entity.StoreHouseListVO
import com.dalmevio.mse.entity.base.ResultVO
import com.google.gson.reflect.TypeToken
import com.taizou.yfsaas.R
import ui.dimension.dpToPxInt

/**
 * The same adapter goes to the superclass and is kept as houseAdapter, so houseType and the row
 * data live on one object.
 */
class StoreHouseListFragment(houseListAdapter: HouseSelectAdapter, val listMode: Int) : app.house.HouseListFragment(houseListAdapter) {

    val houseAdapter = houseListAdapter

    /**
     * Only stores the page; nothing is fetched until loadData runs.
     */
    fun reloadPage(page: Int) {
        pageNumber = page
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Set after super.initData, so the first request always asks for page 1.
        pageNumber = 1

        // Inflated with no parent; setEmptyView attaches it later.
        val emptyView = LayoutInflater.from(requireActivity()).inflate(R.layout.layout_empty_view, null)
        val llError: LinearLayout = emptyView.findViewById(R.id.llError)
        val ivError: ImageView = emptyView.findViewById(R.id.ivError)
        val tvError: TextView = emptyView.findViewById(R.id.tvError)
        ivError.setImageResource(R.drawable.ic_house_empty)
        // houseType 0 and 1 get their own empty messages, and any other value gets the general
        // one.
        tvError.text = when (houseAdapter.houseType) {
            0 -> getString(R.string.no_house_sale)
            1 -> getString(R.string.no_house_rent)
            else -> getString(R.string.no_house)
        }
        // The add button is shown only in MY_ADD mode.
        if (listMode == HouseListMode.MY_ADD) {
            val addButton = Button(requireActivity())
            addButton.text =  "去添加"
            addButton.textSize = 14f
            addButton.setTextColor(requireActivity()!!.getColorCompat(R.color.white))
            addButton.setBackgroundResource(R.drawable.bg_qj_bluegreen)
            // Request code 2000 must match the check in onActivityResult, or a successful pick
            // will not refresh the list.
            addButton.setOnClickListener { v: View? ->
                startActivityForResult(
                    Intent(requireActivity(), HouseFilterActivity::class.java)
                        .putExtra("houseType", houseAdapter.houseType)
                        .putExtra("numLimit", 100), 2000)
            }
            // 设置布局参数
            val buttonWidth = requireActivity()!!.dpToPxInt(180) // 按钮宽度（dp）
            val buttonHeight = requireActivity()!!.dpToPxInt(40) // 按钮高度（dp）
            val params = LinearLayout.LayoutParams(buttonWidth, buttonHeight)
            // Leaves a 30dp gap above the button, below the error text.
            params.setMargins(0, requireActivity()!!.dpToPxInt(30), 0, 0)
            addButton.layoutParams = params
            llError!!.addView(addButton)
        }
        // Set before loadData, so an empty first page shows this view.
        houseAdapter.setEmptyView(emptyView)
        loadData()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code or result leaves the list as it is.
        if (requestCode == 2000) {
            if (resultCode == Activity.RESULT_OK) {
                pageNumber = 1
                loadData()
            }
        }
    }

    override fun loadData() {
        val activity = requireActivity() as BaseActivity
        // Only the first page shows the blocking dialog. parseHouseList or a failure handler
        // dismisses it.
        if (pageNumber == 1) activity.loadingDialog.show()

        // The lambda captures this fragment and its activity, so parseHouseList can update this
        // instance's adapter.
        val callback = { response: String -> parseHouseList(activity, this, response) }
        val params = mutableMapOf(
            "page" to pageNumber.toString(),
            "pageSize" to pageSize.toString()
        )

        // Example: MY_ADD with houseType 1 on page 1 sends page "1", the base pageSize, myAdd "1"
        // and the rent type label.
        when (listMode) {
            HouseListMode.MY_ADD -> {
                params["myAdd"] = "1"
                // Only houseType 0 or 1 sends a request here.
                when (houseAdapter.houseType) {
                    0 -> {
                        //出售
                        params["type"] = "出售"
                        postFromFragment(StoreApi.HOUSE_LIST_URL, params, callback, )
                    }
                    1 -> {
                        //出租
                        params["type"] = "出租"
                        postFromFragment(StoreApi.HOUSE_LIST_URL, params, callback, )
                    }
                }
            }
            HouseListMode.MY_PRINCIPAL -> {
                params["myPrincipal"] = "1"
                when (houseAdapter.houseType) {
                    0 -> {
                        //出售
                        params["type"] = "出售"
                        // Only MY_PRINCIPAL requests pass a failure callback, and it just
                        // dismisses the dialog.
                        postFromFragment(StoreApi.HOUSE_LIST_URL, params, callback, { message -> onSaleRequestFailed(activity, message) }, )

                    }
                    1 -> {
                        params["type"] = "出租"
                        postFromFragment(StoreApi.HOUSE_LIST_URL, params, callback, { message -> onRentRequestFailed(activity, message) }, )
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Precondition: result must be present, and pageInfo.total must be non-null whenever rows
         * come back.
         */
        private fun parseHouseList(activity: BaseActivity, fragment: StoreHouseListFragment, response: String) {
            activity.loadingDialog.dismiss()
            val data = JsonUtils.fromJson<ResultVO<StoreHouseListVO>>(
                response,
                object : TypeToken<ResultVO<StoreHouseListVO>>() {},
            )

            val list = data.result.list
            if (list.isNullOrEmpty()) {
                // An empty first page replaces the rows, so the empty view appears. On later pages
                // the list is left alone.
                if (fragment.pageNumber == 1) fragment.houseAdapter.setNewInstance(list?.toMutableList())
                // Marks that there are no more pages, so the list stops asking for more.
                fragment.houseAdapter.loadMoreModule.loadMoreEnd()
            } else {
                if (fragment.pageNumber == 1) {
                    fragment.houseAdapter.setNewInstance(list?.toMutableList())
                } else {
                    fragment.houseAdapter.addData(list)
                }
                // Example: 20 rows loaded and total 25 gives loadMoreComplete. After the next page
                // adds 5 more, 25 is not less than 25, so it gives loadMoreEnd.
                if (fragment.houseAdapter.data.size < data.result.pageInfo?.total!!) {
                    fragment.houseAdapter.loadMoreModule.loadMoreComplete()
                } else {
                    fragment.houseAdapter.loadMoreModule.loadMoreEnd()
                }
            }

            // The skeleton covers only the first load. Later pages never touch it.
            if (fragment.pageNumber == 1) {
                fragment.skeletonScreen.hide()
            }
        }

        /**
         * Dismisses the dialog so a failed first-page request does not leave it showing.
         */
        private fun onSaleRequestFailed(activity: BaseActivity, message: String) {
            activity.loadingDialog.dismiss()
        }

        private fun onRentRequestFailed(activity: BaseActivity, message: String) {
            activity.loadingDialog.dismiss()
        }
    }

    override fun onLazyInit() {
    }

}
