/*
 * Shows a paged two-column grid of poster templates for a share request passed in as an Intent
 * extra, and opens a share screen once the user picks one. initView reads the request, wires
 * pull-to-refresh and load-more, and triggers the first loadData. loadData maps the share type to
 * a template type and fetches one page of 20 items; showTemplates then replaces or appends rows
 * and sets the load-more state. pageNum is the shared paging cursor: refresh resets it, load-more
 * advances it, and a failed later page moves it back. Picking a template writes its id into the
 * shared request, and onTemplateChosen forwards the request to the next activity.
 */
package com.dalmevio.mse.activity.qj.share

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.activity.qj.house_store.StorePosterShareActivity
import com.dalmevio.mse.entity.dto.share.PosterTemplateDTO
import com.dalmevio.mse.entity.dto.share.PosterTemplatePageDTO
import com.dalmevio.mse.entity.vo.share.HousePosterTemplateVO
import com.example.eallnetwork.client.base.BaseResult
import com.taizou.yfsaas.R
import app.net.store.api.HouseStoreRepository
import app.approve.ui.createImageErrorView
import androidx.recyclerview.widget.DividerItemDecoration
import app.util.addActivityToStack
import app.util.getColorCompat
import app.util.loadImage
import kotlinx.android.synthetic.main.activity_poster_template.*
import kotlinx.coroutines.launch
import java.io.ByteArrayOutputStream
import java.io.Serializable

class PosterTemplateActivity : BaseVMActivity() {

    /**
     * One instance is shared by every adapter row, and clicks write housePosterId into it before
     * it is forwarded, so the last click decides which template goes on.
     */
    private var posterTemplateDTO: PosterTemplateDTO? = null //传送过来的数据实体
    private val adapter by lazy { TemplateAdapter() }
    /**
     * 1-based page index sent to the server; showTemplates compares it with 1 to choose between
     * replacing and appending rows.
     */
    private var pageNum: Int = 1
    private val service by lazy { HouseStoreRepository() }

    override fun getLayoutId() = R.layout.activity_poster_template

    override fun initView(savedInstanceState: Bundle?) {
        addActivityToStack(this)
        posterTemplateDTO =
            this@PosterTemplateActivity.intent.extras?.getSerializable("posterTemplateDTO") as PosterTemplateDTO

        // Each load-more request moves to the next page before fetching.
        adapter.loadMoreModule.setOnLoadMoreListener {
            onLoadMore()
        }

        refresh_layout.setColorSchemeColors(getColorCompat(R.color.blueGreen))
        refresh_layout.setOnRefreshListener {
            onRefresh()
        }

        val gridLayoutManager = GridLayoutManager(this, 2)
        rv_template_list.layoutManager = gridLayoutManager
        rv_template_list.adapter = adapter
        //添加间距
        val itemDecoration = DividerItemDecoration(this, 1)
        // Orientation 1 is vertical, so the divider drawable is drawn between rows; with no
        // drawable found, the decoration keeps its default divider.
        ContextCompat.getDrawable(this, R.drawable.shape_e5e5e7_1)?.let { itemDecoration.setDrawable(it) }
        rv_template_list.addItemDecoration(itemDecoration)

        loadData()

    }

    private fun onRefresh() {
        // Going back to page 1 makes showTemplates replace the whole list rather than append to
        // it.
        pageNum = 1
        loadData()
    }

    private fun onLoadMore() {
        pageNum++
        loadData()
    }

    override fun initData() {
        titleBar.findViewById<TextView>(R.id.tvTitleName).text = getString(R.string.select_poster_template)
        titleBar.findViewById<ViewGroup>(R.id.llTitleBack).setOnClickListener(this::onBackClick)
    }

    private fun onBackClick(view: View) {
        finish()
    }

    override fun onSetup() {

    }

    /**
     * Runs a single page request in the activity's lifecycle scope, so it is cancelled when the
     * activity is destroyed.
     */
    fun loadData() {
        lifecycleScope.launch {
            loadingDialog.setMessage("加载中")
            loadingDialog.show()
            // With no request object, the coroutine stops here without calling the server.
            val request = posterTemplateDTO ?: return@launch
            //分享类型换算为模板类型
            val templateType = when (request.type) {
                // Share types are mapped to template types before the query; for example, type 4
                // queries template type 57, type 3 queries 1, and type 7 is passed through
                // unchanged as 7.
                1, 4 -> 57
                3 -> 1
                8 -> 56
                else -> request.type
            }
            val templates = mutableListOf(templateType)
            val dto = PosterTemplatePageDTO(typeList = templates)
            // The page size "20" must match the 20 used in showTemplates to detect the last page.
            val result = service.housePosterPage(
                token, pageNum.toString(), "20", dto
            )
            when (result) {
                is BaseResult.Success->  {
                    loadingDialog.dismiss()
                    // The empty view is installed only after a successful response, so "暂无模板"
                    // appears only when the server really returned no rows.
                    adapter.setEmptyView(
                        this@PosterTemplateActivity.createImageErrorView("暂无模板", color = R.color.whiteF5)
                    )
                    refresh_layout.isRefreshing = false
                    // A success without nested data leaves the list as it was.
                    result.data?.data?.let { showTemplates(it) }
                    Unit
                }
                is BaseResult.Error->{
                    refresh_layout.isRefreshing = false
                    loadingDialog.dismiss()
                    // Only later pages are rolled back: if page 3 fails, pageNum returns to 2, so
                    // the next load-more asks for page 3 again. A failed first page keeps pageNum
                    // at 1.
                    if (pageNum > 1) {
                        pageNum--
                        adapter.loadMoreModule.loadMoreFail()
                    }
                    Unit
                }
                else-> Unit
            }
        }
    }

    private fun showTemplates(list: List<HousePosterTemplateVO>?) {

        // On page 1, an empty or null result clears the list, which shows the empty view. On later
        // pages it just marks the end of loading.
        if (list == null || list.isEmpty()) {
            if (pageNum == 1) {
                adapter.setNewInstance(null)
            } else {
                adapter.loadMoreModule.loadMoreEnd()
            }
            return
        }
        if (pageNum == 1) {
            adapter.setNewInstance(list.toMutableList())
        } else {
            adapter.addData(list)
        }
        // A short page means no more data: 13 rows end load-more, while exactly 20 rows allow
        // another request. A last page of exactly 20 therefore needs one more, empty request to
        // reach loadMoreEnd.
        if (list.size < 20) {
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
    }

    /**
     * Inner class so that row bindings can read and change the activity's posterTemplateDTO and
     * call onTemplateChosen.
     */
    inner class TemplateAdapter :
        BaseQuickAdapter<HousePosterTemplateVO, BaseViewHolder>(R.layout.poster_template_item),
        LoadMoreModule {
        @SuppressLint("SetTextI18n")
        override fun convert(holder: BaseViewHolder, item: HousePosterTemplateVO) {
            // Without a request object, nothing is bound and the row keeps its layout defaults.
            posterTemplateDTO?.let { dto ->

                //标题
                if (dto.type != 8) {
                    // For type 8, the title is never made visible by this code. Because views are
                    // recycled, rows of other types set it to VISIBLE each time.
                    val tvTitle = holder.getView<TextView>(R.id.tv_title)
                    tvTitle.visibility = View.VISIBLE
                    tvTitle.text = item.title

                }
                //图片
                item.templateUrl.let { imgUrl ->
                    val ivPoster = holder.getView<ImageView>(R.id.im_template)
                    ivPoster.loadImage(context, imgUrl)
                    // Tapping the image and tapping the create button do the same thing: record
                    // this row's id and continue.
                    ivPoster.setOnClickListener {
                        dto.housePosterId = item.housePosterId
                        onTemplateChosen()
                    }
                }

                //点击生成模板
                holder.getView<TextView>(R.id.tv_create_template).setOnClickListener {
                    dto.housePosterId = item.housePosterId
                    onTemplateChosen()
                }

            }
        }
    }

    /**
     * Type 8 first needs the mini-program QR image as bytes and goes to the store poster screen.
     * Every other type goes straight to the house poster screen.
     */
    fun onTemplateChosen() {
        posterTemplateDTO?.let { dto ->
            //小程序获取数据
            if (dto.type == 8) {
                // preload() fetches the image with no view attached; the listener is the only
                // place where the result is used.
                Glide.with(this).load(dto.shareHouseStoreVO?.action?.house_app_url)
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean,
                        ): Boolean {
                            Toast.makeText(
                                this@PosterTemplateActivity,
                                "小程序二维码加载失败",
                                Toast.LENGTH_SHORT
                            ).show()
                            // Returning false lets Glide go on with its own failure handling; the
                            // user stays on this screen.
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean,
                        ): Boolean {
                            // The drawable is re-encoded as PNG at quality 100 into memory. If the
                            // resource is null, an empty byte array is stored.
                            val baos = ByteArrayOutputStream()
                            resource?.toBitmap()?.compress(Bitmap.CompressFormat.PNG, 100, baos)
                            dto.miniappQcodeByte = baos.toByteArray()
                            // The next screen starts only after the QR bytes are stored on the
                            // request, so it receives them inside the same extra.
                            this@PosterTemplateActivity.startWithAction<StorePosterShareActivity>(
                                value = "posterTemplateDTO" to dto
                            )
                            return false
                        }
                    }).preload()
            } else
                this@PosterTemplateActivity.startWithAction<HousePosterShareActivity>(
                    value = "posterTemplateDTO" to dto
                )
        }
    }

    //按值的类型写入 extra 后启动目标页面
    private inline fun <reified T : Activity> startWithAction(value: Pair<String, Any?>?) {
        // Holds at most the one pair that was passed in; null pairs and null values add no extra.
        val pairs = ArrayList<Pair<String, Any?>?>()
        if (value != null) {
            pairs.add(value)
        }
        val intent = Intent(this, T::class.java)
        for (pair in pairs) {
            if (pair == null) {
                continue
            }
            val name = pair.first
            // The first branch that matches wins, so the order matters. A String is caught before
            // CharSequence, a value that is both Parcelable and Serializable goes in as
            // Parcelable, and a value of no listed type is silently left out.
            when (val extra = pair.second) {
                is Int -> intent.putExtra(name, extra)
                is Byte -> intent.putExtra(name, extra)
                is Char -> intent.putExtra(name, extra)
                is Short -> intent.putExtra(name, extra)
                is Boolean -> intent.putExtra(name, extra)
                is Long -> intent.putExtra(name, extra)
                is Float -> intent.putExtra(name, extra)
                is Double -> intent.putExtra(name, extra)
                is String -> intent.putExtra(name, extra)
                is CharSequence -> intent.putExtra(name, extra)
                is Parcelable -> intent.putExtra(name, extra)
                is Array<*> -> intent.putExtra(name, extra as Serializable)
                is ArrayList<*> -> intent.putExtra(name, extra)
                is Serializable -> intent.putExtra(name, extra)
                is BooleanArray -> intent.putExtra(name, extra)
                is ByteArray -> intent.putExtra(name, extra)
                is ShortArray -> intent.putExtra(name, extra)
                is CharArray -> intent.putExtra(name, extra)
                is IntArray -> intent.putExtra(name, extra)
                is LongArray -> intent.putExtra(name, extra)
                is FloatArray -> intent.putExtra(name, extra)
                is DoubleArray -> intent.putExtra(name, extra)
                is Bundle -> intent.putExtra(name, extra)
                is Intent -> intent.putExtra(name, extra as Parcelable)
            }
        }
        // The new activity is started on top of this one; this screen is not finished, so going
        // back returns to the template list.
        startActivity(intent)
    }
}
