/*
 * Shows a paged list of quick-reply texts and returns the one the user picks to the calling
 * screen. initData wires the title buttons, the row and send-icon clicks, and the load-more
 * listener, then requests the first page. loadReplyList fetches the page held in pageIndex, and
 * handleListResult either replaces or appends rows and decides whether more pages remain.
 * Returning from the add or manage screens with RESULT_OK starts a fresh load from page 1.
 */
package com.dalmevio.mse.activity.qj.fast_reply

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.garledex.GarleDexRepository
import app.util.ToastUtils
import app.chart.widget.LoadMoreFooter as CustomLoadMoreView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.taizou.yfsaas.R
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.base.BaseRequest
import com.dalmevio.mse.entity.dto.fast_reply.GarleDexListDTO
import com.dalmevio.mse.entity.vo.fast_reply.GarleDexListVO
import com.dalmevio.mse.entity.vo.fast_reply.ListData
import com.example.eallnetwork.client.base.BaseResult
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule

/**
 * 快捷回复
 */
class GarleDexActivity : BaseVMActivity() {
    /**
     * 快捷回复适配器对象
     */
    private val adapter by lazy {
        ReplyAdapter()
    }
    /**
     * 数据仓库对象
     */
    private val repository by lazy {
        GarleDexRepository()
    }
    /**
     * 页面索引
     */
    private var pageIndex: Int = 1

    /**
     * 重置并加载回复列表
     */
    private fun resetAndReload() {
        // pageIndex must be reset first, because loadReplyList reads it to build the request and
        // handleListResult reads it to choose between replacing and appending rows.
        pageIndex = 1
        loadReplyList()
    }

    /**
     * 处理快捷回复列表数据
     */
    private fun handleListResult(list: MutableList<ListData>?) {
        // A null or empty page clears the list when it is page 1; on a later page it only marks
        // load-more as ended, so no further page is requested.
        if (list == null || list.isEmpty()) {
            if (pageIndex == 1) adapter.setNewInstance(null)
            else adapter.loadMoreModule.loadMoreEnd()
            return
        }

        // Page 1 replaces the whole data set, which drops rows from any earlier load; later pages
        // are appended.
        if (pageIndex == 1) adapter.setNewInstance(list)
        else adapter.addData(list)

        // The limit 15 matches the page size sent in the request. For example, a page of 12 rows
        // is treated as the last page; a full page of 15 leaves load-more open, so one more
        // request may return an empty page.
        if (list.size < 15) adapter.loadMoreModule.loadMoreEnd()
        else adapter.loadMoreModule.loadMoreComplete()
    }

    /**
     * 快捷回复初始化
     */
    fun initReply() {
        loadingDialog.show()
        lifecycleScope.launch {
            // The manage screen opens only after replyInit succeeds; on error a toast shows the
            // message, or the coroutine simply returns if there is none.
            when (val result = repository.replyInit(BaseRequest(this@GarleDexActivity))) {
                is BaseResult.Success<*> -> {
                    loadingDialog.dismiss()
                    this@GarleDexActivity.startActivityForResult(Intent(this@GarleDexActivity, ManageGarleDexActivity::class.java), 1)
                }
                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                    //错误提示
                    ToastUtils.show(this@GarleDexActivity, result.exception?.errMsg ?: return@launch)
                }
            }
        }
    }

    override fun initView(bundle: Bundle?) {
        //左上返回按钮
        findViewById<LinearLayout>(R.id.llTitleBack).setOnClickListener {
            this.onBackPressed()
        }
    }

    override fun initData() {
        //右上添加按钮
        findViewById<TextView>(R.id.tvTitleAdd).setOnClickListener {
            // Add and manage both use request code 1, and onActivityResult does not check the
            // request code, only the result code.
            this.startActivityForResult(Intent(this, AddGarleDexActivity::class.java).putExtra("type", 1), 1)
        }
        //右上管理按钮
        findViewById<TextView>(R.id.tvTitleManage).setOnClickListener {
            initReply()
        }
        //设置子条目视图点击监听器
        adapter.addChildClickViewIds(R.id.ivSend)
        //设置列表布局与适配器
        findViewById<RecyclerView>(R.id.rvGarleDex).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvGarleDex).adapter = adapter
        //监听子条目点击事件
        adapter.setOnItemClickListener { adapter, view, position ->
            val listData = adapter.data[position] as ListData
            // Tapping a row returns type 1 with its content, while the send icon below returns
            // type 2; the caller tells them apart by this extra.
            val intent = Intent().apply {
                putExtra("type", 1)
                putExtra("content", listData.content)
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        //监听子条目里面view的点击事件
        adapter.setOnItemChildClickListener { itemAdapter, view, pos ->
            val listData = itemAdapter.data[pos] as ListData
            when (view.id) {
                R.id.ivSend -> {
                    val intent = Intent().apply {
                        putExtra("type", 2)
                        putExtra("content", listData.content)
                    }
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }
        adapter.loadMoreModule.loadMoreView = CustomLoadMoreView()
        //监听加载更多
        adapter.loadMoreModule.setOnLoadMoreListener {
            // The page number is advanced before the request is sent, and loadReplyList rolls it
            // back if the request fails.
            pageIndex++
            loadReplyList()
        }
        //请求快捷回复列表数据
        loadReplyList()
    }

    /**
     * 请求快捷回复列表数据
     */
    fun loadReplyList() {
        loadingDialog.show()
        lifecycleScope.launch {
            val dto = GarleDexListDTO(this@GarleDexActivity, pageIndex.toString(), "15")
            when (val result = repository.getReplyList(dto)) {
                is BaseResult.Success<*> -> {
                    loadingDialog.dismiss()
                    val data = result.data as GarleDexListVO?
                    handleListResult(data?.list)
                }
                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                    // Only a failed later page is rolled back. For example, if loading page 3
                    // fails, pageIndex goes back to 2 and loadMoreFail lets the next load-more
                    // retry page 3. A failed first page leaves pageIndex at 1.
                    if (pageIndex > 1) {
                        pageIndex--
                        adapter.loadMoreModule.loadMoreFail()
                    }
                    //错误提示
                    ToastUtils.show(this@GarleDexActivity, result.exception?.errMsg ?: return@launch)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any screen started from here that finishes with RESULT_OK triggers a delayed reload from
        // page 1.
        if (resultCode == Activity.RESULT_OK) {
            //延迟500毫秒后重置并加载回复列表
            Handler().postDelayed({ resetAndReload() }, 500)
        }
    }

    override fun onSetup() {

    }

    override fun getLayoutId(): Int = R.layout.activity_fast_reply

    /**
     * 快捷回复适配器
     */
    inner class ReplyAdapter :
        BaseQuickAdapter<ListData, BaseViewHolder>(R.layout.item_fast_reply),
        LoadMoreModule {

        /**
         * Each row shows only the reply content; the row and the ivSend icon are clickable through
         * the listeners set in initData.
         */
        override fun convert(holder: BaseViewHolder, item: ListData) {
            //快捷回复子条目显示
            holder.setText(R.id.tvContent, item.content)
        }
    }
}
