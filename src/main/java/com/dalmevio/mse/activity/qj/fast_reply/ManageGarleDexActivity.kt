/*
 * Shows a paged list of quick-reply entries fetched from GarleDexRepository, and lets the user
 * open an entry for editing in AddGarleDexActivity or reorder entries by dragging a sort handle.
 * initData wires up the RecyclerView, adapter, ItemTouchHelper and load-more listener, then loads
 * page 1; each loaded page goes through bindReplyList into the adapter. Pressing the ivSort handle
 * starts a drag through bindViewHolder, and onItemMoved writes the changed sort values into
 * sortMap. Leaving through the title back button or the back key calls sortReply to send sortMap,
 * and sets RESULT_OK.
 */
package com.dalmevio.mse.activity.qj.fast_reply

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.ToastUtils
import app.chart.widget.LoadMoreFooter as CustomLoadMoreView
import com.taizou.yfsaas.R as MainR
import app.garledex.GarleDexRepository
import app.garledex.ItemTouchCallback
import app.garledex.ReplyHolderCallback
import app.garledex.ReplyListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.dto.fast_reply.GarleDexListDTO
import com.dalmevio.mse.entity.dto.fast_reply.SortGarleDexListDTO
import com.dalmevio.mse.entity.vo.fast_reply.ListData
import com.dalmevio.mse.entity.vo.brivolio.BrivolioDataVO
import com.example.eallnetwork.client.base.BaseResult
import com.taizou.yfsaas.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.util.Collections

class ManageGarleDexActivity : BaseVMActivity(), CoroutineScope by MainScope(),
    ReplyHolderCallback {

    private val adapter: ReplyAdapter by lazy { ReplyAdapter() }
    private val repository: GarleDexRepository by lazy { GarleDexRepository() }
    /**
     * One-based page number for the next request. onLoadMore raises it before loading, a failed
     * later page lowers it again, and onActivityResult resets it to 1.
     */
    private var pageNo = 1
    /**
     * Null until initData creates it, so bindViewHolder does nothing before then.
     */
    private var itemTouchHelper: ItemTouchHelper? = null
    val brivolioDataList: ArrayList<BrivolioDataVO> = arrayListOf()
    /**
     * Maps item id to its new sort value. Repeated moves of the same id overwrite its entry, and
     * the map is never cleared here, so sortReply sends every change made since the activity
     * opened.
     */
    var sortMap:HashMap<Int,Int> = HashMap()
    override fun getLayoutId(): Int =
        R.layout.activity_manage_fast_reply

    /**
     * Reached from the ivSort touch listener on ACTION_DOWN, so a drag starts as soon as the
     * handle is touched rather than after a long press.
     */
    override fun bindViewHolder(holder: RecyclerView.ViewHolder?) {
        holder?.let {
            itemTouchHelper?.startDrag(it)
        }
    }

    override fun onSetup() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<View>(MainR.id.titleBar).findViewById<LinearLayout>(R.id.llTitleBack).setOnClickListener{onBackClick(it)}
        findViewById<View>(MainR.id.titleBar).findViewById<TextView>(R.id.tvTitleName).text = "管理快捷回复"

    }

    /**
     * The page size is 15. An empty first page clears the list, and an empty later page ends
     * load-more. A page of 9 items calls loadMoreEnd, while a full page of 15 calls
     * loadMoreComplete so another page can be requested.
     */
    private fun bindReplyList(list: MutableList<ListData>?) {
        if (list.isNullOrEmpty()) {
            if (pageNo == 1) {
                adapter.setNewInstance(null)
            } else {
                adapter.loadMoreModule.loadMoreEnd()
            }
            return
        }
        if (pageNo == 1) {
            adapter.setNewInstance(list)
        } else {
            adapter.addData(list)
        }
        if (list.size < 15) {
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
    }

    private fun onBackClick(view: View) {
        // sortReply only launches the request and returns at once, so finish() runs without
        // waiting for its result.
        sortReply()
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun onLoadMore() {
        pageNo++
        loadReplyList()
    }

    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.data[position] as ListData
        // Type 2 and the item are passed to the edit screen. Request code 1 is the one
        // onActivityResult checks.
        startActivityForResult(Intent(this, AddGarleDexActivity::class.java).putExtra("type",2).putExtra("ListData",item),1)
    }

    override fun initData() {
        adapter.addChildClickViewIds(R.id.ivSort)
        findViewById<RecyclerView>(MainR.id.rvManage).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(MainR.id.rvManage).adapter = adapter
        // The helper must exist before any handle touch reaches bindViewHolder.
        itemTouchHelper = ItemTouchHelper(ItemTouchCallback(adapter))
        itemTouchHelper!!.attachToRecyclerView(findViewById(MainR.id.rvManage))
        adapter.loadMoreModule.loadMoreView = CustomLoadMoreView()
        adapter.loadMoreModule.setOnLoadMoreListener { onLoadMore() }
        adapter.setOnItemClickListener { adapter, view, position -> onItemClick(adapter, view, position) }
        loadReplyList()

    }

    fun loadReplyList() {
        // Both result branches dismiss this dialog.
        loadingDialog.show()
        lifecycleScope.launch {
            when (val result = repository.getReplyList(
                GarleDexListDTO(
                    this@ManageGarleDexActivity,
                    pageNo.toString(),
                    15.toString()
                )
            )) {
                is BaseResult.Success -> {
                    loadingDialog.dismiss()
                    bindReplyList(result.data?.list)
                }
                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                    // Only a failed later page rolls pageNo back, so the next load-more retries
                    // that same page. A failed first page leaves the current list as it is.
                    if (pageNo > 1) {
                        pageNo--
                        adapter.loadMoreModule.loadMoreFail()
                    }
                    result.exception?.errMsg?.let { ToastUtils.show(this@ManageGarleDexActivity, it) }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // After a successful edit, the list reloads from page 1, and RESULT_OK is passed on to
        // this activity's caller.
        if(requestCode==1&&resultCode== Activity.RESULT_OK){
            pageNo=1
            loadReplyList()
            setResult(Activity.RESULT_OK)
        }
    }

    /**
     * Binds each entry's content into item_manage and receives move callbacks as the
     * ReplyListener.
     */
    inner class ReplyAdapter : BaseQuickAdapter<ListData, BaseViewHolder>(R.layout.item_manage),
        ReplyListener, LoadMoreModule {
        @SuppressLint("ClickableViewAccessibility")
        override fun convert(holder: BaseViewHolder, item: ListData) {
            holder.setText(R.id.tvContent, item.content)
            holder.getView<ImageView>(R.id.ivSort).setOnTouchListener { v, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    bindViewHolder(holder)
                }
                // Returning false leaves the touch unconsumed.
                false
            }

        }


        // Swaps the items and records the changed sort values, sent later by sortReply()
        @RequiresApi(Build.VERSION_CODES.N)
        override fun onItemMoved(fromPosition: Int, toPosition: Int) {
            Collections.swap(this.data, fromPosition, toPosition);
            Log.d("ddddddddddddd","id=${this.data[toPosition].id}    from=${fromPosition}     to=${toPosition}")
            // Worked case from=2, to=3, where A (sort a) starts at 2 and B (sort b) at 3. After
            // the swap, A is at 3 and B is at 2. Then A takes b, and the neighbour index is 3-1=2,
            // so B takes a. sortMap gets B→a and A→b. The neighbour index equals fromPosition only
            // when the two positions are adjacent.
            var sort =  this.data[toPosition].sort
           this.data[toPosition].sort = this.data[fromPosition].sort
            Log.d("ddddddddddddd1","id=${this.data[fromPosition].id}    from=${toPosition}     to=${if (toPosition>fromPosition) toPosition-1 else toPosition+1}")
           this.data[if (toPosition>fromPosition) toPosition-1 else toPosition+1].sort =sort

            sortMap.put(this.data[fromPosition].id,this.data[if (toPosition>fromPosition) toPosition-1 else toPosition+1].sort)
            sortMap.put(this.data[toPosition].id,this.data[toPosition].sort)
            notifyItemMoved(fromPosition, toPosition)
        }

        override fun onItemSelected(position: Int) {

        }

    }

    /**
     * Sends sortMap as a list of (id, sort) pairs in the activity's MainScope. Both result
     * branches are empty, so the map is kept and nothing is shown whatever the outcome.
     */
    fun sortReply() {
        launch {
            when (val result = repository.sortReply(
                SortGarleDexListDTO(
                    this@ManageGarleDexActivity,
                    sortMap.toList()
                )
            )) {
                is BaseResult.Success -> {

                }
                is BaseResult.Error -> {

                }
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Does the same as the title back button, except that finishing is left to the default
        // back handling in super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sortReply()
            setResult(Activity.RESULT_OK)
        }
        return super.onKeyDown(keyCode, event)
    }
}
