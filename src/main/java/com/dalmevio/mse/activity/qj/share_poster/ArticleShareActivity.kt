/*
 * Shows a paged, pull-to-refresh list of articles, filtered by a horizontal row of type
 * checkboxes, from which the user can open a preview of an article or share it. initView reads the
 * intent extras, wires the lists and listeners, and requests both the type list and the first page
 * of articles. pageIndex, selectedTypeId and loadSeq are shared state. Refresh, load-more and type
 * clicks each change them and then call loadData, and a response is dropped when a newer request
 * has started since. Customer and task fields from the intent's shareDTO go into every share
 * action.
 */
package com.dalmevio.mse.activity.qj.share_poster

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.dto.share.ArticlePageDTO
import com.dalmevio.mse.entity.dto.share.ShareBehaviorDTO
import com.dalmevio.mse.entity.dto.share.ShareDTO
import com.dalmevio.mse.entity.vo.share.ArticleTypeVO
import com.dalmevio.mse.entity.vo.share.ArticleVO
import com.dalmevio.mse.entity.vo.share.MaterialDicVO
import com.example.eallnetwork.client.base.BaseResult
import app.approve.ui.createImageErrorView
import app.net.store.api.HouseStoreRepository
import app.share.sheet.showArticleShareSheet
import app.util.showToast
import app.util.addActivityToStack
import app.util.getColorCompat
import app.util.loadRoundedImage
import kotlinx.android.synthetic.main.activity_article_share.*
import kotlinx.coroutines.launch

class ArticleShareActivity : BaseVMActivity() {

    /**
     * Null when the intent has no "shareDTO" extra; the share calls read its fields null-safely,
     * so sharing still works without it.
     */
    private var shareInfo: ShareDTO? = null
    private var pushToStack: Boolean = false

    /**
     * Null means no type filter: ArticlePageDTO then gets a null type list, and the "全部" entry,
     * whose id is null, shows as checked.
     */
    private var selectedTypeId: Int? = null

    private val articleAdapter by lazy { ArticleAdapter() }

    private val typeAdapter by lazy { ArticleTypeAdapter() }

    /**
     * One-based page number; page 1 replaces the list and higher pages append to it.
     */
    private var pageIndex = 1
    /**
     * Incremented by every loadData call. Each response checks it against the number its request
     * captured, so if type A starts request 3 and type B starts request 4, A's late reply sees 3
     * != 4 and is ignored.
     */
    private var loadSeq = 0
    private val articleService by lazy { HouseStoreRepository() }

    override fun getLayoutId(): Int {
        return com.taizou.yfsaas.R.layout.activity_article_share
    }

    override fun initView(savedInstanceState: Bundle?) {
        pushToStack = intent.getBooleanExtra("pushToStack", false)
        // The cast yields null when the extra is missing.
        shareInfo = intent.getSerializableExtra("shareDTO") as ShareDTO?
        if (pushToStack) {
            addActivityToStack(this)
        }
        rv_share_list.layoutManager = LinearLayoutManager(this)
        rv_share_list.adapter = articleAdapter
        loadArticleTypes()

        // Fires when the list is scrolled to its end; onLoadMore advances the page before loading.
        articleAdapter.loadMoreModule.setOnLoadMoreListener {
            onLoadMore()
        }

        refresh_layout.apply {
            setColorSchemeColors(this@ArticleShareActivity.getColorCompat(com.taizou.yfsaas.R.color.blueGreen))
            setOnRefreshListener {
                onRefresh()
            }
        }

        loadData()
    }


    override fun initData() {
        titleBar.findViewById<TextView>(com.taizou.yfsaas.R.id.tvTitleName).text = "文章"
        titleBar.findViewById<ViewGroup>(com.taizou.yfsaas.R.id.llTitleBack)
            .setOnClickListener { view -> onBackClick(view) }

        rvTypeFilter.layoutManager = LinearLayoutManager(
            this, RecyclerView.HORIZONTAL, false
        )
        rvTypeFilter.adapter = typeAdapter
    }


    override fun onSetup() {
    }

    /**
     * 加载文章类型
     */
    private fun loadArticleTypes() {
        // Runs in lifecycleScope, so the request is cancelled when the activity is destroyed.
        lifecycleScope.launch {
            when (val result = articleService.articleType()) {
                is BaseResult.Success -> {
                    val types = result.data
                    types?.let {
                        // Prepends a "全部" entry with a null id so that it is first; selecting it
                        // clears the filter.
                        it.add(0, ArticleTypeVO(null, "全部"))
                        typeAdapter.setNewInstance(it)
                    }
                }

                is BaseResult.Error -> {
                    val error = result.exception
                    this@ArticleShareActivity.showToast(error?.errMsg.toString())
                }
            }
        }
    }

    /**
     * 加载文章
     */
    fun loadData() {
        // Captures this request's sequence number before the coroutine suspends.
        val seq = ++loadSeq
        lifecycleScope.launch {
            loadingDialog.setMessage("加载中")
            loadingDialog.show()
            // The page size "20" must match the 20 that showArticles uses to detect the last page.
            // The intent must carry "cityList", or the !! throws.
            when (val result = articleService.articlePage(
                token, pageIndex.toString(), "20",
                ArticlePageDTO(
                    intent.getIntegerArrayListExtra("cityList")!!,
                    mutableListOf(1),
                    selectedTypeId?.let { arrayListOf(it) }
                )
            )) {
                is BaseResult.Success -> {
                    // A stale response returns here, before touching the dialog or the list; the
                    // newer request handles both.
                    if (seq != loadSeq) return@launch
                    loadingDialog.dismiss()
                    articleAdapter.setEmptyView(
                        this@ArticleShareActivity.createImageErrorView(
                            "暂无文章",
                            com.taizou.yfsaas.R.color.whiteF5
                        )
                    )
                    refresh_layout.isRefreshing = false
                    val list = result.data?.data
                    list?.let {
                        showArticles(it.toMutableList())
                    }
                }

                is BaseResult.Error -> {
                    if (seq != loadSeq) return@launch
                    refresh_layout.isRefreshing = false
                    loadingDialog.dismiss()
                    // Rolls back the page advanced by onLoadMore, so that a failed page 3 sets
                    // pageIndex to 2 and the next load-more asks for page 3 again.
                    if (pageIndex > 1) {
                        pageIndex--
                        articleAdapter.loadMoreModule.loadMoreFail()
                    }
                    val error = result.exception
                    this@ArticleShareActivity.showToast(error?.errMsg.toString())
                }
            }
        }
    }

    /**
     * 加载素材字典
     */
    private fun loadMaterialDics(callback: (List<MaterialDicVO>) -> Unit) {
        // The callback runs only on success with non-null data; on error it is never called, and
        // only a toast is shown.
        lifecycleScope.launch {
            when (val result = articleService.articleBusType()) {
                is BaseResult.Success -> {
                    result.data?.let { callback(it) }
                }

                is BaseResult.Error -> {
                    val error = result.exception
                    this@ArticleShareActivity.showToast(error?.errMsg.toString())
                }
            }
        }
    }

    /**
     * 展示文章列表
     */
    private fun showArticles(list: MutableList<ArticleVO>?) {
        // An empty first page clears the list so that the empty view shows, while an empty later
        // page just ends load-more.
        if (list.isNullOrEmpty()) {
            if (pageIndex == 1) {
                articleAdapter.setNewInstance(null)
            } else {
                articleAdapter.loadMoreModule.loadMoreEnd()
            }
            return
        }
        if (pageIndex == 1) {
            articleAdapter.setNewInstance(list)
        } else {
            articleAdapter.addData(list)
        }
        // A short page means no more data. A full page of exactly 20 allows one more load, which
        // may come back empty and end load-more through the branch above.
        if (list.size < 20) {
            articleAdapter.loadMoreModule.loadMoreEnd()
        } else {
            articleAdapter.loadMoreModule.loadMoreComplete()
        }
    }

    /**
     * 加载更多
     */
    private fun onLoadMore() {
        // Must advance the page before loadData, which reads pageIndex when it builds the request.
        pageIndex++
        loadData()
    }

    /**
     * 下拉刷新
     */
    private fun onRefresh() {
        // Going back to page 1 makes showArticles replace the list rather than append to it.
        pageIndex = 1
        loadData()
    }

    /**
     * 点击返回
     */
    private fun onBackClick(view: View) {
        finish()
    }


    inner class ArticleAdapter : BaseQuickAdapter<ArticleVO, BaseViewHolder>(com.taizou.yfsaas.R.layout.item_article_share),
        LoadMoreModule {

        @SuppressLint("SetTextI18n")
        override fun convert(holder: BaseViewHolder, item: ArticleVO) {
            holder.setText(com.taizou.yfsaas.R.id.tv_title, item.title)
            holder.getView<ImageView>(com.taizou.yfsaas.R.id.im_article).loadRoundedImage(
                this@ArticleShareActivity,
                item.coverImage,
                radius = 8f
            )
            // Tapping the card opens the preview screen for this article.
            holder.getView<ConstraintLayout>(com.taizou.yfsaas.R.id.cl_article).setOnClickListener { openPreview(
                this@ArticleShareActivity, item, it) }
            holder.getView<TextView>(com.taizou.yfsaas.R.id.tv_share_icon).setOnClickListener { shareArticle(this@ArticleShareActivity, item, it) }

        }

        /**
         * 查看文章
         */
        private fun openPreview(activity: ArticleShareActivity, item: ArticleVO, view: View) {
            ArticlePreviewActivity.startArticlePreviewActivity(activity, item)
        }

        /**
         * 分享文章
         */
        private fun shareArticle(activity: ArticleShareActivity, item: ArticleVO, view: View) {
            // customerId, taskId and taskType come from shareInfo and are null when no shareDTO
            // was passed; contentId ties the share to this article.
            showArticleShareSheet(activity, item, ShareBehaviorDTO(
                    activity,
                    shareInfo?.customerId,
                    11,
                    contentId = item.articleId,
                    taskId = shareInfo?.taskId,
                    taskType = shareInfo?.taskType,
                    sharingMethod = 2
                ))
        }

    }

    /**
     * 列表类型
     */
    inner class ArticleTypeAdapter : BaseQuickAdapter<ArticleTypeVO, BaseViewHolder>(com.taizou.yfsaas.R.layout.item_checkbox),
        LoadMoreModule {

        @SuppressLint("SetTextI18n")
        override fun convert(holder: BaseViewHolder, item: ArticleTypeVO) {
            holder.getView<CheckBox>(com.taizou.yfsaas.R.id.cbItem).apply {
                text = item.typeName
                // The checked state comes only from selectedTypeId, so redrawing every row after a
                // click leaves one box checked.
                isChecked = selectedTypeId == item.id
                setOnClickListener {
                    onTypeClick(this@ArticleShareActivity, item, this@ArticleTypeAdapter, it)
                }
            }
        }

    }

    /**
     * Records the chosen type, redraws all checkboxes so the old choice unchecks, and reloads from
     * page 1. Clicking the already selected type reloads the same data again.
     */
    private fun onTypeClick(
        activity: ArticleShareActivity, item: ArticleTypeVO, adapter: ArticleTypeAdapter, view: View
    ) {
        selectedTypeId = item.id
        adapter.notifyDataSetChanged()
        pageIndex = 1
        loadData()
    }
}
