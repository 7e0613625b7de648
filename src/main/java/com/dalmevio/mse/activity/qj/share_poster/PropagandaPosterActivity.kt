/*
 * Lists paged promotional posts and turns a chosen post's images into shareable posters. loadData
 * fetches pages of 20 rows into ShareAdapter through onDataLoaded. A row's share menu sets
 * shareType and sourceType, and loadImagesForShare then downloads each image and passes it to
 * showShareImage. showShareImage fetches link data, draws an off-screen poster with an avatar and
 * a QR code, and captures it once both images arrive. One capture opens showPosterShareDialog;
 * several are gathered in bitmapList and open showMultiGraphShareDialog, and every share or save
 * action calls submitShareRecord and reports its channel through the shared shareBehavior.
 */
package com.dalmevio.mse.activity.qj.share_poster

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.text.method.ScrollingMovementMethod
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.dto.ShareDto
import com.dalmevio.mse.entity.dto.share.PropagandaPageDTO
import com.dalmevio.mse.entity.dto.share.ShareBehaviorDTO
import com.dalmevio.mse.entity.dto.share.ShareDTO
import com.dalmevio.mse.entity.dto.share.SharePropagandaDTO
import com.dalmevio.mse.entity.vo.Data
import com.dalmevio.mse.entity.vo.PropagandaPageVO
import com.example.eallnetwork.client.base.BaseResult
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.google.android.flexbox.JustifyContent
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.taizou.yfsaas.R
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import app.file.BitmapUtils
import app.file.CollectionUtils
import app.dialog.showLoadingDialog
import app.util2.BaseUriUtil
import app.util.ToastUtils
import app.util.getColorCompat
import app.util.loadBitmap
import app.util.loadCircleBitmap
import app.util.loadImage
import app.share.dialog.shareBehaviorAdd as addShareBehavior
import app.share.dialog.createShareCallback
import app.house.adapter.ProfileTextAdapter
import app.net.store.api.HouseStoreRepository
import app.chart.widget.PhotoPagerFragment
import app.chart.widget.PhotoItem
import kotlinx.coroutines.launch
import java.util.ArrayList
import ui.dimension.dpToPx
import app.util.setVisible
import androidx.core.view.isVisible
import ui.dimension.joinArray
import app.dialog.captureView

/**
 * The fields below carry state from the menu click, through the image loads, into the dialogs.
 * shareType and sourceType must be set before loadImagesForShare runs, and propagandaId before
 * submitShareRecord runs.
 */
class PropagandaPosterActivity : BaseVMActivity() {
    /**
     * Copied from Data.propagandaId in loadImagesForShare and sent both as posterTemplateId and in
     * SharePropagandaDTO. It stays 0 until a post with an id is chosen.
     */
    private var propagandaId = 0
    /**
     * 0 hides the poster's cl block and any other value shows it. It also picks the ShareDto
     * argument: 2 sends 2, and every other value sends 1.
     */
    private var shareType = 0
    /**
     * In showShareImage, 2 loads index_url as the QR image and adds no link to the copy. Any other
     * value loads house_app_url and appends short_url.
     */
    private var sourceType = 0
    /**
     * Read from the intent. When true, the multi-image save path closes the activity once its
     * one-second loading delay ends.
     */
    private var pushToStack = false
    private var shareDto: ShareDTO? = null
    private val shareService by lazy { HouseStoreRepository() }

    private val profileAdapter by lazy { ProfileTextAdapter() }
    /**
     * Inflated once in initView and handed to the adapter on each successful load. loadData
     * dereferences it with !!, so initView must run first.
     */
    private var emptyView: View? = null
    private val shareAdapter by lazy { ShareAdapter() }
    /**
     * 1-based page number sent to getPropagandaPage. Load-more raises it before the request,
     * refresh resets it to 1, and a failed later page lowers it again.
     */
    var pageIndex = 1
    /**
     * Holds the posters captured in multi-image mode. It is cleared at the start of each
     * multi-image share, and its size is compared with the image count to detect the last capture.
     */
    val bitmapList = ArrayList<android.graphics.Bitmap>()
    /**
     * Built in initView and then changed by each share action before addShareBehavior sends it.
     * Every share in this activity reuses this one instance, so a field set by an earlier share
     * stays set.
     */
    private var shareBehavior: ShareBehaviorDTO? = null

    /**
     * Bottom sheet for several posters, with only cancel and save actions. Save writes every
     * bitmap to the album and then starts an external launcher activity, because no share API
     * receives the images here.
     */
    private fun showMultiGraphShareDialog(activity: Activity, content: String, bitmapList: List<android.graphics.Bitmap>) {
        val dialog = BottomSheetDialog(activity)
        val layout = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_multigraph_share, null)
        // measure(0, 0) passes UNSPECIFIED specs, so measuredHeight is the layout's natural
        // height. Using it as peekHeight shows the whole sheet at once, and isHideable = false
        // stops the sheet from being dragged away.
        layout.measure(0, 0)
        dialog.behavior.peekHeight = layout.measuredHeight
        dialog.behavior.isHideable = false
        dialog.setContentView(layout)
        if (dialog.window != null) {
            // Clears the default background of the sheet container, so only the inflated layout's
            // own background shows.
            dialog.window!!.findViewById<View>(R.id.design_bottom_sheet)
                .setBackgroundResource(android.R.color.transparent)
        }
        dialog.show()
        val contentTv = layout.findViewById<TextView>(R.id.tv_content)
        contentTv.text = content
        // Lets long copy scroll inside the TextView instead of growing the sheet.
        contentTv.movementMethod = ScrollingMovementMethod.getInstance()
        layout.findViewById<View>(R.id.tv_share_cancel)
            .setOnClickListener { dialog.cancel() }
        layout.findViewById<View>(R.id.tv_share_save)
            .setOnClickListener {
                dialog.cancel()
                // saveToAlbum is called for each bitmap before the loading dialog appears. The
                // dialog then stays for a fixed 1000 ms, however long the saves take.
                for (i in bitmapList.indices) {
                    BitmapUtils.saveToAlbum(bitmapList[i])
                }
                val loadingDialog = showLoadingDialog(activity)
                // Handler() binds to the looper of the calling thread, which is the main thread
                // for this click, so the dismiss and finish run on the UI thread.
                Handler().postDelayed({
                    loadingDialog.dismiss()
                    if (pushToStack) {
                        finish()
                    }
                }, 1000)
                try {
                    // Explicit component intent for a launcher activity, started in its own task
                    // by FLAG_ACTIVITY_NEW_TASK. If the start fails, for example because the app
                    // is absent, the failure is swallowed and the handler goes on.
                    val launchIntent = Intent()
                    val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
                    launchIntent.action = Intent.ACTION_MAIN
                    launchIntent.addCategory(Intent.CATEGORY_LAUNCHER)
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    launchIntent.component = cmp
                    startActivity(launchIntent)
                } catch (e: Exception) {
                    // WeChat could not be launched; ignore
                }
                // submitShareRecord writes posterTemplateId onto shareBehavior synchronously. When
                // addShareBehavior runs, the object therefore carries the template id plus channel
                // 3 and method 4.
                submitShareRecord()
                shareBehavior?.sharingChannel=3
                shareBehavior?.sharingMethod=4
                shareBehavior?.let { addShareBehavior(this,it) }
            }
        // 复制文案
        BaseUriUtil.copyToClipboard(content, activity)
    }

    /**
     * Starts building posters for one post. A single image calls showShareImage with type 1 and
     * count 0. Several images call it once per loaded image with type 2 and the URL count; for
     * example, three URLs give three captures, and the dialog opens when bitmapList.size reaches
     * 3.
     */
    private fun loadImagesForShare(context: Context, data: Data, e: TextView) {
        // A null or empty list returns before any loading dialog is shown, so text-only posts
        // produce nothing.
        if (CollectionUtils.isEmpty(data.imgUrlList)) {
            return
        }
        val imgUrlList = data.imgUrlList ?: return
        loadingDialog.setMessage("加载中")
        loadingDialog.show()
        // A null id keeps the previous propagandaId.
        data.propagandaId?.let { propagandaId = it }
        if (imgUrlList.size == 1) {
            loadBitmap(context, imgUrlList[0], object : CustomTarget<Bitmap>() {
                override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                    // The copy text is read from the row's TextView when the load finishes; that
                    // view holds the post's content lines joined by newlines.
                    showShareImage(bitmap, e.text.toString(), 1, 0)
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    // A failed load only dismisses the loading dialog, and no poster is built for
                    // that image.
                    loadingDialog.dismiss()
                    super.onLoadFailed(errorDrawable)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
        } else {
            // Cleared before any load starts, so captures from an earlier share are not counted
            // toward this one.
            bitmapList.clear()
            for (url in imgUrlList) {
                loadBitmap(context, url, object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                        showShareImage(bitmap, e.text.toString(), 2, imgUrlList.size)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        loadingDialog.dismiss()
                        super.onLoadFailed(errorDrawable)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
            }
        }
    }

    /**
     * Records a poster share with the server by sending fromId and propagandaId. fromId becomes 0
     * when it is missing or empty. Success and error both just dismiss the loading dialog.
     */
    private fun submitShareRecord() {
        val fromId = prefs.getString("fromId", "")
        shareBehavior?.posterTemplateId = propagandaId
        // Runs in lifecycleScope, so the request is cancelled if the activity is destroyed first.
        lifecycleScope.launch {
            loadingDialog.setMessage("加载中")
            loadingDialog.show()
            // An empty fromId is sent as 0; any other must hold a decimal integer string.
            val propagandaDTO = SharePropagandaDTO(if (fromId.isNullOrEmpty()) 0 else fromId.toInt(), propagandaId)
            when (val result = shareService.sharePropaganda(propagandaDTO)) {
                is BaseResult.Success -> {
                    loadingDialog.dismiss()
                }

                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                }
            }
        }
    }

    /**
     * Bottom sheet for a single poster, offering a WEIXIN share with text, a WEIXIN_CIRCLE share
     * without text, saving to the album, and cancel. Each of the first three cancels the sheet,
     * calls submitShareRecord, sets sharingChannel to 1, 2 or 3, and then sends shareBehavior.
     */
    private fun showPosterShareDialog(activity: Activity, content: String, bitmap: Bitmap) {
        val dialog = BottomSheetDialog(activity)
        val layout = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_poster_share, null)
        layout.measure(0, 0)
        dialog.behavior.peekHeight = layout.measuredHeight
        dialog.behavior.isHideable = false
        dialog.setContentView(layout)
        if (dialog.window != null) {
            dialog.window!!.findViewById<View>(R.id.design_bottom_sheet)
                .setBackgroundResource(android.R.color.transparent)
        }
        dialog.show()
        val contentTv = layout.findViewById<TextView>(R.id.tv_content)
        contentTv.text = content
        contentTv.movementMethod = ScrollingMovementMethod.getInstance()
        layout.findViewById<View>(R.id.tv_share_cancel)
            .setOnClickListener { dialog.cancel() }
        layout.findViewById<View>(R.id.tv_share_weixin)
            .setOnClickListener {
                dialog.cancel()
                // The same bitmap serves as both the shared image and its thumbnail.
                val umImage = UMImage(activity, bitmap)
                umImage.setThumb(UMImage(activity, bitmap))
                ShareAction(activity)
                    .setPlatform(SHARE_MEDIA.WEIXIN)
                    .withMedia(umImage)
                    .withText(content)
                    .setCallback(createShareCallback(activity))
                    .share()
                submitShareRecord()
                shareBehavior?.sharingChannel=1
                shareBehavior?.let { addShareBehavior(this,it) }
            }
        layout.findViewById<View>(R.id.tv_share_moments)
            .setOnClickListener {
                dialog.cancel()
                val umImage = UMImage(activity, bitmap)
                umImage.setThumb(UMImage(activity, bitmap))
                // withText is not called here, so only the image is shared. The copy reaches the
                // user through the clipboard instead.
                ShareAction(activity)
                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withMedia(umImage)
                    .setCallback(createShareCallback(activity))
                    .share()
                submitShareRecord()
                shareBehavior?.sharingChannel=2
                shareBehavior?.let { addShareBehavior(this,it) }
            }
        layout.findViewById<View>(R.id.tv_share_download)
            .setOnClickListener {
                dialog.cancel()
                BitmapUtils.saveToAlbum(bitmap)
                val loadingDialog = showLoadingDialog(activity)
                // Unlike the multi-image save, this path never finishes the activity. It also
                // leaves sharingMethod unset, whereas the multi-image path sets 4.
                Handler().postDelayed({ loadingDialog.dismiss() }, 1000)
                submitShareRecord()
                shareBehavior?.sharingChannel=3
                shareBehavior?.let { addShareBehavior(this,it) }
            }
        // 复制文案
        BaseUriUtil.copyToClipboard(content, activity)
    }

    /**
     * Applies one page to the adapter. Page 1 replaces the list and later pages append. For
     * example, page 3 returning 7 rows appends them and ends load-more; 20 rows calls
     * loadMoreComplete, so the next scroll requests page 4.
     */
    private fun onDataLoaded(result: List<Data>?) {
        // An empty or null page 1 clears the list, so the empty view set in loadData appears. On a
        // later page it keeps the existing rows and only stops load-more.
        if (result == null || result.isEmpty()) {
            if (pageIndex == 1) {
                shareAdapter.setNewInstance(null)
            } else {
                shareAdapter.loadMoreModule.loadMoreEnd()
            }
            return
        }
        if (pageIndex == 1) {
            shareAdapter.setNewInstance(result.toMutableList())
        } else {
            shareAdapter.addData(result)
        }
        // 20 must match the page size that loadData sends; otherwise the end of the list is
        // detected at the wrong point.
        if (result.size < 20) {
            shareAdapter.loadMoreModule.loadMoreEnd()
        } else {
            shareAdapter.loadMoreModule.loadMoreComplete()
        }
    }

    /**
     * Builds one poster off screen and captures it. After share() returns, the avatar and the QR
     * code load in parallel, and each callback raises the shared counter i. Whichever callback
     * finishes second lays out the view and captures layoutBill.
     */
    private fun showShareImage(bitmap: Bitmap, content: String, type: Int, current: Int) {
        val displayMetrics = DisplayMetrics()
        windowManager.getDefaultDisplay().getMetrics(displayMetrics)
        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels
        // Inflated with a null parent and never attached, so nothing lays it out automatically.
        // The manual measure and layout below give it a size before captureView draws it.
        val view: View = LayoutInflater.from(this).inflate(R.layout.activity_share_poster_image, null, false)
        // Fits the image to the screen width while keeping its aspect ratio. For example, a width
        // of 1080 and a 720x960 bitmap give 1080 / 720 * 960 = 1440.
        val scaleHeight = width.toDouble() / bitmap.width * bitmap.height
        val cl = view.findViewById<ConstraintLayout>(R.id.cl)
        cl.setVisible(!(shareType == 0))
        view.findViewById<ImageView>(R.id.imHouse)
            .setImageBitmap(BitmapUtils.scaleBitmap(bitmap, width, scaleHeight.toInt()))
        view.findViewById<TextView>(R.id.tvAgentName).text = userName
        // One-element array used as a counter shared by the avatar and QR callbacks. A value of 2
        // means both images are in the view.
        val i = intArrayOf(0)
        lifecycleScope.launch {
            // Each showShareImage call makes its own share() request, so a multi-image share sends
            // one request per image.
            val shareHouseStoreDto = ShareDto(this@PropagandaPosterActivity, if (shareType == 2) 2 else 1)
            when (val result = shareService.share(shareHouseStoreDto)) {
                is BaseResult.Success -> {
                    val data = result.data
                    data?.let {
                        val action = data.action
                        // An empty house_app_url stops the poster, even when sourceType 2 would
                        // load index_url instead.
                        if (action?.house_app_url.isNullOrEmpty()) {
                            ToastUtils.show(this@PropagandaPosterActivity, "二维码生成失败")
                            loadingDialog.dismiss()
                        } else {
                            // Stores the server's behavior id on shareBehavior, so the later
                            // addShareBehavior call refers to this share.
                            data.action?.shareBehaviorId?.let { shareBehavior?.shareBehaviorId = it }
                            view.findViewById<TextView>(R.id.tvAgentPhone).text = data.phone
                            // For sourceType 0 the copy is the content followed by short_url; for
                            // other types the second element is an empty string. A null result
                            // from joinArray becomes an empty string.
                            val compoundCopy = joinArray(arrayOf(
                                content,
                                if (sourceType == 0) data.action?.short_url ?: "" else ""
                            ), "\n") ?: ""

                            // default_head is passed for both drawable arguments. A failed avatar
                            // load dismisses loading, and the counter never reaches 2.
                            loadCircleBitmap(
                                        this@PropagandaPosterActivity,
                                        data.img,
                                        R.drawable.default_head,
                                        R.drawable.default_head,
                                        object : CustomTarget<Bitmap>() {
                                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                                i[0]++
                                                view.findViewById<ImageView>(R.id.imAgentIcon).setImageBitmap(resource)
                                                // Only the callback that brings the counter to 2
                                                // captures, so the poster is taken once, with both
                                                // images set. The QR callback repeats this same
                                                // block.
                                                if (i[0] == 2) {
                                                    // Lays out, measures with EXACTLY specs at screen
                                                    // width and height, then lays out again, so the
                                                    // children have final positions before capture.
                                                    view.layout(0, 0, width, height)
                                                    val measuredWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                                                    val measuredHeight = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
                                                    view.measure(measuredWidth, measuredHeight)
                                                    view.layout(0, 0, width, height)
                                                    if (type == 1) {
                                                        loadingDialog.dismiss()
                                                        // Single-image mode: no other capture is expected,
                                                        // so loading closes here.
                                                        val bitmap = captureView(view.findViewById<ConstraintLayout>(R.id.layoutBill))
                                                        showPosterShareDialog(this@PropagandaPosterActivity, compoundCopy, bitmap)
                                                    } else if (type == 2) {
                                                        bitmapList.add(captureView(view.findViewById<ConstraintLayout>(R.id.layoutBill)))
                                                        // Multi-image mode keeps loading open until the last
                                                        // poster; with current = 3, only the third capture
                                                        // opens the sheet.
                                                        if (bitmapList.size == current) {
                                                            loadingDialog.dismiss()
                                                            showMultiGraphShareDialog(this@PropagandaPosterActivity, compoundCopy, bitmapList)
                                                        }
                                                    }
                                                }
                                            }

                                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                                loadingDialog.dismiss()
                                                ToastUtils.show(this@PropagandaPosterActivity, "海报图片加载失败")
                                                super.onLoadFailed(errorDrawable)
                                            }

                                            override fun onLoadCleared(placeholder: Drawable?) {

                                            }
                                        }
                                    )
                            loadBitmap(
                                this@PropagandaPosterActivity,
                                if (sourceType == 2) data.action?.index_url else data.action?.house_app_url,
                                object : CustomTarget<Bitmap>() {
                                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                        i[0]++
                                        view.findViewById<ImageView>(R.id.qrCode).setImageBitmap(resource)
                                        if (i[0] == 2) {
                                            view.layout(0, 0, width, height)
                                            val measuredWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                                            val measuredHeight = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
                                            view.measure(measuredWidth, measuredHeight)
                                            view.layout(0, 0, width, height)
                                            if (type == 1) {
                                                loadingDialog.dismiss()
                                                val bitmap = captureView(view.findViewById<ConstraintLayout>(R.id.layoutBill))
                                                showPosterShareDialog(this@PropagandaPosterActivity, compoundCopy, bitmap)
                                            } else if (type == 2) {
                                                bitmapList.add(captureView(view.findViewById<ConstraintLayout>(R.id.layoutBill)))
                                                if (bitmapList.size == current) {
                                                    loadingDialog.dismiss()
                                                    showMultiGraphShareDialog(this@PropagandaPosterActivity, compoundCopy, bitmapList)
                                                }
                                            }
                                        }
                                    }

                                    override fun onLoadFailed(errorDrawable: Drawable?) {
                                        // This poster stops here, because the counter cannot reach
                                        // 2.
                                        loadingDialog.dismiss()
                                        ToastUtils.show(this@PropagandaPosterActivity, "二维码加载失败")
                                        super.onLoadFailed(errorDrawable)
                                    }

                                    override fun onLoadCleared(placeholder: Drawable?) {

                                    }
                                }
                            )
                        }
                    }
                }

                is BaseResult.Error -> {
                    // Closes loading and shows the server message when one exists.
                    loadingDialog.dismiss()
                    result.exception?.errMsg?.let { ToastUtils.show(this@PropagandaPosterActivity, it) }
                }
            }
        }
    }

    /**
     * Reads the intent extras, builds shareBehavior, wires paging and refresh, prepares the empty
     * view and starts the first load without a loading dialog.
     */
    override fun initView(savedInstanceState: Bundle?) {
        val fromId = prefs.getString("fromId", "")
        pushToStack = intent.getBooleanExtra("pushToStack", false)
        // When the extra is absent, customerId, taskId and taskType go into shareBehavior as null.
        shareDto = intent.getSerializableExtra("shareDTO") as ShareDTO?
        shareBehavior= ShareBehaviorDTO(this,shareDto?.customerId,8,if(fromId.isNullOrEmpty()) 0 else fromId.toInt(),null,null,shareDto?.taskId,shareDto?.taskType,6)
        // Raises pageIndex before the request; loadData lowers it again if that page fails.
        shareAdapter.loadMoreModule.setOnLoadMoreListener {
            pageIndex++
            loadData(false)
        }
        val refreshLayout = findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
        refreshLayout.setColorSchemeColors(getColorCompat(R.color.blueGreen))
        // Refresh restarts at page 1, which makes onDataLoaded replace the list rather than append
        // to it.
        refreshLayout.setOnRefreshListener {
            pageIndex = 1
            loadData(false)
        }
        // Handed to the adapter only after a successful response, so no empty state shows while
        // the first page is loading.
        emptyView = LayoutInflater.from(this).inflate(R.layout.view_house_empty, null)
        val resultImg = emptyView?.findViewById<ImageView?>(R.id.iv_empty)
        val resultTv = emptyView?.findViewById<TextView?>(R.id.tv_empty)
        resultImg?.setImageResource(R.drawable.ic_empty_group)
        resultTv?.setText(R.string.no_data)
        findViewById<RecyclerView>(R.id.rv_share_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_share_list).adapter = shareAdapter
        loadData(false)
    }

    override fun getLayoutId() = R.layout.activity_share_poster

    /**
     * Sets the title text and makes the back control close the activity.
     */
    override fun initData() {
        findViewById<View>(R.id.titleBar).findViewById<TextView>(R.id.tvTitleName).text = getString(R.string.share_poster_title)
        findViewById<View>(R.id.titleBar).findViewById<ViewGroup>(R.id.llTitleBack).setOnClickListener { finish() }
    }

    override fun onSetup() {
    }

    /**
     * Fetches page pageIndex with page size 20 and passes the rows to onDataLoaded. On error, a
     * later page rolls pageIndex back and marks load-more failed, so the next attempt retries the
     * same page. For example, a scroll moves the page from 2 to 3, the request errors, and
     * pageIndex returns to 2.
     */
    fun loadData(showLoading: Boolean) {
        lifecycleScope.launch {
            if (showLoading) {
                loadingDialog.setMessage("加载中")
                loadingDialog.show()
            }
            val pageDTO = PropagandaPageDTO(true)
            when (val result = shareService.getPropagandaPage(token, pageIndex.toString(), "20", pageDTO)) {
                is BaseResult.Success -> {
                    loadingDialog.dismiss()
                    shareAdapter.setEmptyView(emptyView!!)
                    val refreshLayout = findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
                    refreshLayout.isRefreshing = false
                    // A null payload reaches onDataLoaded as null and is treated like an empty
                    // page.
                    val data = result.data as PropagandaPageVO?
                    onDataLoaded(data?.data)
                }

                is BaseResult.Error -> {
                    // Page 1 has nothing to roll back; only the spinner and the dialog are
                    // cleared.
                    if (pageIndex > 1) {
                        pageIndex--
                        shareAdapter.loadMoreModule.loadMoreFail()
                    }
                    val refreshLayout = findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
                    refreshLayout.isRefreshing = false
                    loadingDialog.dismiss()
                }
            }
        }
    }

    /**
     * An inner class, so each row can reach the activity's share state, profileAdapter and
     * fragment manager. LoadMoreModule supplies the loadMoreModule that onDataLoaded and loadData
     * use.
     */
    inner class ShareAdapter : BaseQuickAdapter<Data, BaseViewHolder>(R.layout.item_share_list), LoadMoreModule {
        @SuppressLint("SetTextI18n")
        override fun convert(holder: BaseViewHolder, item: Data) {
            // false hides tv_label and true shows it; a null isTop leaves it unchanged.
            item.isTop?.let { holder.setGone(R.id.tv_label, !it) }
            holder.setText(R.id.tv_title, item.title)
            holder.setText(R.id.tvTime, item.modifytime)
            val textEllipsize = holder.getView<TextView>(R.id.tvText)
            val textNormal = holder.getView<TextView>(R.id.tvText2)
            val tvAll = holder.getView<TextView>(R.id.tvALL)
            textEllipsize.setVisible(true)
            // Joins the content lines with newlines and adds no trailing one: lines a and b give
            // a, a newline, then b. A null content leaves both views empty.
            val contentCopy = StringBuilder()
            item.content?.let { content ->
                for (index in content.indices) {
                    if (index == content.size - 1) contentCopy.append(content[index]) else contentCopy.append(content[index] + "\n")
                }
            }
            textEllipsize.text = contentCopy
            textNormal.text = contentCopy
            // lineCount is valid only after layout, so the check is posted to run once the row has
            // been laid out.
            holder.itemView.post {
                // More than six lines in tvText switches to tvText2 and shows the tvALL toggle.
                // Six or fewer keep tvText and hide the toggle.
                if (textEllipsize.lineCount > 6) {
                    textEllipsize.setVisible(false)
                    textNormal.setVisible(true)
                    tvAll.text = "全文"
                    tvAll.setVisible(true)
                } else {
                    textEllipsize.setVisible(true)
                    textNormal.setVisible(false)
                    tvAll.setVisible(false)
                }
            }
            // Each tap swaps which of the two TextViews is visible and changes the label text.
            tvAll.setOnClickListener {
                if (textEllipsize.isVisible) {
                    textEllipsize.setVisible(false)
                    textNormal.setVisible(true)
                    tvAll.text = "全文"
                } else {
                    textEllipsize.setVisible(true)
                    textNormal.setVisible(false)
                    tvAll.text = "收起"
                }
            }
            val imgList = holder.getView<FlexboxLayout>(R.id.fl_image_list)
            imgList.justifyContent = JustifyContent.FLEX_START
            imgList.flexWrap = FlexWrap.WRAP
            // Rows are recycled, so thumbnails from an earlier binding are removed before this
            // item's are added.
            imgList.removeAllViews()
            item.imgUrlList?.let {
                for (index in it.indices) {
                    val thumbnail = ImageView(holder.itemView.context)
                    imgList.addView(thumbnail)
                    thumbnail.loadImage(context, it[index])
                    thumbnail.scaleType = ImageView.ScaleType.CENTER_CROP
                    // Square 78 dp thumbnails with 2 dp side margins and 8 dp below, wrapping
                    // inside the FlexboxLayout.
                    val layoutParams = FlexboxLayout.LayoutParams(
                        context.dpToPx(78.0f), context.dpToPx(78.0f)
                    )
                    layoutParams.setMargins(
                        context.dpToPx(2.0f), 0, context.dpToPx(2.0f), context.dpToPx(8.0f)
                    )
                    thumbnail.layoutParams = layoutParams
                    // Opens the photo pager at this thumbnail's index over all of the item's URLs.
                    // The back-stack entry lets Back close the pager.
                    thumbnail.setOnClickListener {
                        val photoList: ArrayList<PhotoItem> = ArrayList()
                        for (position in 0 until item.imgUrlList!!.size) {
                            photoList.add(PhotoItem(position, item.imgUrlList!![position]))
                        }
                        val fragment = PhotoPagerFragment()
                        val bundle = Bundle()
                        bundle.putInt("PHOTO_POSITION", index)
                        bundle.putSerializable("PHOTO_LIST", photoList)
                        fragment.arguments = bundle
                        supportFragmentManager
                            .beginTransaction()
                            .setCustomAnimations(
                                R.anim.fragment_right_in, R.anim.fragment_right_out, R.anim.fragment_right_in, R.anim.fragment_right_out
                            )
                            .replace(R.id.houseDetailPhotoFragment, fragment)
                            .addToBackStack(null)
                            .commit()
                    }
                }
            }
            val share = holder.getView<TextView>(R.id.tv_share_icon)
            // peekHeight set to the screen height opens the menu fully expanded.
            share.setOnClickListener {
                val dialog = BottomSheetDialog(context)
                val layout: View = LayoutInflater.from(context).inflate(R.layout.view_profile_sheet, null)
                dialog.behavior.peekHeight = screenHeight
                dialog.setContentView(layout)
                if (dialog.window != null) {
                    dialog.window!!.findViewById<View>(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent)
                }
                dialog.show()
                val recyclerView: RecyclerView = layout.findViewById<RecyclerView>(R.id.rvProfile)
                recyclerView.layoutManager = LinearLayoutManager(context)
                // profileAdapter is one lazy instance shared by all rows. Its data and listener
                // are reset on each open, so the listener captures this row's item and this
                // dialog.
                recyclerView.adapter = profileAdapter
                profileAdapter.setNewInstance(mutableListOf("易找房首页", "我的店铺"))
                profileAdapter.setOnItemChildClickListener { adapter, view, position ->
                    val data = adapter.getItem(position) as String
                    // Both listed targets set shareType 1 and differ only in sourceType, 2 or 0.
                    // textEllipsize supplies the copy text.
                    when (data) {
                        "易找房首页" -> {
                            shareType = 1
                            sourceType = 2
                            loadImagesForShare(context, item, textEllipsize)
                            dialog.dismiss()
                        }

                        "我的店铺" -> {
                            shareType = 1
                            sourceType = 0
                            loadImagesForShare(context, item, textEllipsize)
                            dialog.dismiss()
                        }

                        "招聘邀约码" -> {
                            shareType = 2
                            sourceType = 0
                            shareBehavior?.contentType = 101
                            loadImagesForShare(context, item, textEllipsize)
                            dialog.dismiss()
                        }

                        else -> {}
                    }
                    // Dismisses the sheet after any item click, including labels that match no
                    // branch.
                    dialog.dismiss()
                }
                layout.findViewById<TextView>(R.id.tvCancel).setOnClickListener { dialog.dismiss() }
            }
        }
    }
}
