/*
 * Lets the user search stores by keyword, tick results into a selection list and return that list
 * to the caller. Each edit to the search box launches a coroutine request, and a response fills
 * the list only if the box still holds the same text. The selection arrives as the "storeLocation"
 * extra and changes with each checkbox toggle. It can be sent to DeleteStoreActivity and replaced
 * from its result, and on confirm it is returned under the same key. After a search, the adapter
 * reads the same list object to tick matching rows.
 */
package com.dalmevio.mse.activity.qj.brivolio.search

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.getColorCompat
import app.brivolio.api.BrivolioRepository
import app.ui.district.select.addAfterTextChangedListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.dto.PlanPositionItem
import com.dalmevio.mse.entity.dto.StorePositionDTO
import com.example.eallnetwork.client.base.BaseResult
import com.taizou.yfsaas.R
import com.tencent.qcloud.tim.uikit.utils.SpanStringUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.cancel
import app.util.setVisible

/**
 * Delegating to MainScope makes each launch here run on the main thread, so views can be touched
 * directly; onDestroy cancels the scope.
 */
class StoreLocationActivity : BaseVMActivity(), CoroutineScope by MainScope() {
    /**搜索中**/
    private var searching = false
    /**
     * Replaced wholesale in initView and onActivityResult, so any holder of the old reference must
     * be given the new one.
     */
    private var selectedItems = arrayListOf<PlanPositionItem>()
    private val adapter: LocationAdapter by lazy {
        LocationAdapter()
    }
    private val repository: BrivolioRepository by lazy {
        BrivolioRepository()
    }
    /**当前页**/
    private var page = 1

    /**
     * Reads the checkbox after its state has changed: unchecked removes, checked appends without
     * checking for duplicates. Removal matches on position, while the adapter ticks rows by
     * dept_id.
     */
    private fun toggleItem(box: CheckBox, item: PlanPositionItem) {
        if (!box.isChecked) {
            //移除
            for (selected in selectedItems) {
                if (selected.position == item.position.toString()) {
                    selectedItems.remove(selected)
                    // Stopping right after the removal is required, since continuing a for-each
                    // over a list just modified would throw ConcurrentModificationException.
                    break
                }
            }
        } else {
            //增加
            selectedItems.add(item)

        }
        updateSelectedCount()
    }

    /**
     * Page 1 replaces the list (null clears it), while later pages append; an empty later page
     * ends load-more.
     */
    private fun showResults(list: MutableList<PlanPositionItem>?) {
        if (list.isNullOrEmpty()) {
            if (page == 1) {
                adapter.setNewInstance(null)
            } else {
                adapter.loadMoreModule.loadMoreEnd()
            }
        } else {
            if (page == 1) {
                adapter.setNewInstance(list)
            } else {
                adapter.addData(list)
            }
            // Pages are assumed to hold 20 rows, so a page of 15 items calls loadMoreEnd, while a
            // full page of 20 leaves load-more open.
            if (list.size < 20) {
                adapter.loadMoreModule.loadMoreEnd()
            } else {
                adapter.loadMoreModule.loadMoreComplete()
            }
        }
    }

    private fun searchStores() {
        // The keyword is captured before the suspend call so that the text-unchanged check below
        // can compare it with the box afterwards.
        launch {
            val keyword = findViewById<EditText>(R.id.etSearch).text.toString()
            val dto = StorePositionDTO(
                this@StoreLocationActivity,
                keyword
            )
            val result = repository.storePosition(dto)
            if (result is BaseResult.Success) {
                if (result.data != null) {
                    val  list  = arrayListOf<PlanPositionItem>()
                    // A response arriving after the text was cleared or changed must not refill
                    // the list.
                    if (searching && keyword == findViewById<EditText>(R.id.etSearch).text.toString()) {
                        // Missing latitude or longitude becomes "0", so PlanPositionItem always
                        // gets non-null coordinates.
                        for (i in result.data?.indices!!) {
                            val item = result.data!![i]
                            list.add(
                                PlanPositionItem(
                                    item.latitude ?: "0",
                                    item.longitude ?: "0",
                                    item.dept_name,
                                    item.type,
                                    item.dept_id
                                )
                            )
                        }
                        // Passes the activity's own list object, so later toggles are visible to
                        // convert without calling setSelected again.
                        adapter.setSelected(selectedItems)
                        adapter.setNewInstance(list)
                    }
                    // Set on every non-null success, even when a stale response was dropped.
                    adapter.setEmptyView(R.layout.layout_empty_view)
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_search_main_people

    override fun onSetup() {

    }

    /**
     * Inner class so convert can read the activity's search box to highlight the keyword in each
     * row.
     */
    inner class LocationAdapter :
        BaseQuickAdapter<PlanPositionItem, BaseViewHolder>(R.layout.item_location), LoadMoreModule {
        private var selectedItems = arrayListOf<PlanPositionItem>()
        override fun convert(holder: BaseViewHolder, item: PlanPositionItem) {
            holder.setText(R.id.tvLocation, item.type)
            holder.setVisible(R.id.cbAll, true)
            val cbAll: CheckBox = holder.getView(R.id.cbAll)
            // Rows are recycled, so the box is cleared before the selection check; otherwise a
            // reused view would keep an earlier row's tick.
            cbAll.isChecked = false
            holder.setText(
                R.id.tvNumber,
                SpanStringUtils.matcherSearchTitle(
                    context.getColorCompat(R.color.blueGreen),
                    item.position,
                    findViewById<EditText>(R.id.etSearch).text.toString()
                )
            )
            //处理选中
            selectedItems.forEach {
                if (item.dept_id.toString() == it.dept_id) {
                    cbAll.isChecked = true
                    // A ticked row shows its position without the keyword highlight set just
                    // above.
                    holder.setText(R.id.tvNumber, item.position)
                }
            }
        }

        fun setSelected(items: ArrayList<PlanPositionItem>) {
            // Stores the reference, not a copy.
            selectedItems = items
        }
    }

    private fun onCancelClick(view: View) {
        finish()
    }

    private fun onClearClick(view: View) {
        findViewById<EditText>(R.id.etSearch).setText("")
        searching = false
        // Resetting searching makes any response still in flight fail the check in searchStores
        // and leave the list empty.
        adapter.setNewInstance(null)
    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        var item = adapter.data[position] as PlanPositionItem
        var cbAll: CheckBox = adapter.getViewByPosition(position, R.id.cbAll) as CheckBox
        // A row click flips the box by hand so toggleItem sees the new state.
        cbAll.isChecked = !cbAll.isChecked
        toggleItem(cbAll, item)
    }

    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (view.id == R.id.cbAll) {
            val cbAll = view as CheckBox
            val item = adapter.data[position] as PlanPositionItem
            // The CheckBox has already flipped itself before this listener runs, so no manual
            // toggle is needed here.
            toggleItem(cbAll, item)
        }
    }

    private fun onSelectedClick(view: View) {
        // Request code 1 is the one onActivityResult handles to take back the edited list.
        startActivityForResult(Intent(this, DeleteStoreActivity::class.java).putExtra("storeLocation",selectedItems),1)
        overridePendingTransition(R.anim.activity_open, R.anim.activity_stay)
    }

    private fun onEnterClick(view: View) {
        setResult(RESULT_OK,Intent().putExtra("storeLocation",selectedItems))
        finish()
    }

    private fun updateSelectedCount() {
        // Confirm is enabled only with at least one selection; for example, 3 items show "3条".
        findViewById<TextView>(R.id.tvEnter).isEnabled = selectedItems.size != 0
        findViewById<TextView>(R.id.tvSelectedItem).setVisible(!(selectedItems.size == 0))
        findViewById<TextView>(R.id.tvSelectedItem).text = "${selectedItems.size}条"
    }

    override fun finish() {
        super.finish()
        // Runs on every exit, including cancel and confirm, so the close animation always plays.
        overridePendingTransition(0, R.anim.activity_close)
    }

    override fun onDestroy() {
        // Cancels requests still pending so none touches views after the activity is gone.
        cancel()
        super.onDestroy()
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvCancel).setOnClickListener(this::onCancelClick)
        findViewById<ImageView>(R.id.ivClear).setOnClickListener(this::onClearClick)
        // The caller must pass "storeLocation"; the !! throws if the extra is absent.
        selectedItems = (intent.getSerializableExtra("storeLocation") as ArrayList<PlanPositionItem>?)!!
        updateSelectedCount()
    }

    override fun initData() {
        findViewById<EditText>(R.id.etSearch).hint = getString(R.string.input_store_name)
        findViewById<RelativeLayout>(R.id.rlBottom).setVisible(true)
        // Without registering cbAll, onItemChildClick would never be called for checkbox taps.
        adapter.addChildClickViewIds(R.id.cbAll)
        findViewById<RecyclerView>(R.id.rvPeople).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvPeople).adapter = adapter
        findViewById<EditText>(R.id.etSearch).addAfterTextChangedListener {
            findViewById<ImageView>(R.id.ivClear).visibility = if (it.toString().isBlank()) View.GONE else View.VISIBLE
            // Whitespace-only text hides the clear icon but is not empty, so it still starts a
            // search.
            if (it.isNullOrEmpty()) {
                searching = false
                page = 1
                adapter.setNewInstance(null)
            } else {
                searching = true
                searchStores()
            }
        }
        adapter.setOnItemClickListener(this::onItemClick)
        adapter.setOnItemChildClickListener(this::onItemChildClick)
        findViewById<TextView>(R.id.tvSelectedItem).setOnClickListener(this::onSelectedClick)
        findViewById<TextView>(R.id.tvEnter).setOnClickListener(this::onEnterClick)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
               1-> {
                   selectedItems = data?.getSerializableExtra("storeLocation") as ArrayList<PlanPositionItem>
                   // The adapter is only refreshed while results are shown; an empty box has no
                   // rows to re-tick.
                   if (findViewById<EditText>(R.id.etSearch).text.toString().length>0){
                       adapter.setSelected(selectedItems)
                       adapter.notifyDataSetChanged()
                   }
                   updateSelectedCount()
               }
            }
        }
    }
}
