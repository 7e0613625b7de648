/*
 * Builds a house-store poster off screen, renders it to a bitmap and offers it for sharing to
 * WeChat or WeChat Moments, or for saving to the album. It fetches the poster detail for the
 * template passed in the intent, then loads the template image and the background image one after
 * the other. It places the background and each element of the detail's JSON array into an inflated
 * but never attached layout, scaled by the ratio of the two image widths. After the layout is
 * measured and laid out, captureAndShare renders it, shows the preview and binds the share
 * buttons. posterReady holds back capture until that first full layout is done.
 */
package com.dalmevio.mse.activity.qj.house_store

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.lifecycleScope
import app.util2.BaseUriUtil
import app.file.BitmapUtils
import app.file.JsonUtils
import app.net.store.api.HouseStoreRepository
import app.share.dialog.shareBehaviorAdd as addShareBehavior
import app.share.dialog.createShareCallback
import app.share.dialog.getShareDataNew
import app.util.addActivityToStack
import app.util.finishAllActivities
import app.util.loadBitmap
import app.util.loadCircleBitmap
import app.util.showToast
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.dto.ShareDto
import com.dalmevio.mse.entity.dto.share.PosterTemplateDTO
import com.dalmevio.mse.entity.dto.share.ShareBehaviorDTO
import com.dalmevio.mse.entity.vo.share.PosterDetailVO
import com.dalmevio.mse.entity.vo.share.ShareHouseStoreVO
import com.example.eallnetwork.client.base.BaseResult
import com.google.gson.JsonParser
import com.taizou.yfsaas.R
import app.util.setVisible
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import java.io.ByteArrayOutputStream
import kotlinx.android.synthetic.main.activity_store_poster_share.*
import kotlinx.coroutines.launch
import ui.dimension.spToPxDefaultInt
import app.dialog.captureView

class StorePosterShareActivity : BaseVMActivity() {

    private val posterRepository: HouseStoreRepository by lazy { HouseStoreRepository() }
    /**
     * Set once in initView from the intent and read by initData and captureAndShare; when it is
     * null, both methods return without doing anything.
     */
    private var posterTemplate: PosterTemplateDTO? = null
    /**
     * Stays false until the background callback has added every element and laid out the view. An
     * avatar that loads earlier therefore cannot capture a half-built poster.
     */
    private var posterReady = false
    private var posterBitmap: Bitmap? = null
    /**
     * Ratio of background width to template width; design coordinates are multiplied by it. It
     * must be set before addPosterElement runs, or elements keep the unscaled 1.0 positions.
     */
    private var posterScale = 1.0f
    override fun onSetup() {}
    override fun getLayoutId(): Int {
        return R.layout.activity_store_poster_share
    }

    override fun initView(savedInstanceState: Bundle?) {
        addActivityToStack(this)
        // The extra must be present: the non-null cast throws if it is missing or of another type.
        posterTemplate = intent.getSerializableExtra("posterTemplateDTO") as PosterTemplateDTO
    }

    override fun initData() {
        tv_share_cancel.setOnClickListener { closeOnClick.invoke(it) }
        // The poster item layout is inflated with no parent and is never attached to a window, so
        // initData sizes it by hand further down.
        val rootView = LayoutInflater.from(this).inflate(R.layout.store_poster_item, null, false)
        val template = posterTemplate ?: return
        lifecycleScope.launch {
            loadingDialog.setMessage("加载中")
            loadingDialog.show()
            when (val result = posterRepository.queryHousePosterDetail(template.housePosterId)) {
                is BaseResult.Success -> {
                    val data = result.data ?: return@launch
                    // Loading is nested because the scale needs the widths of both the template
                    // image and the background image.
                    loadBitmap(
                        this@StorePosterShareActivity, data.templateUrl,
                        object : CustomTarget<Bitmap>() {
                            override fun onResourceReady(templateResource: Bitmap, transition: Transition<in Bitmap>?) {
                                loadBitmap(
                                    this@StorePosterShareActivity,
                                    data.background,
                                    object : CustomTarget<Bitmap>() {
                                        override fun onResourceReady(background: Bitmap, transition: Transition<in Bitmap>?) {
                                            // For example, a template 375 px wide and a background
                                            // 750 px wide give a scale of 2.0, so an element at
                                            // left 20 gets a 40 px margin.
                                            val scaleX = background.width.toFloat() / templateResource.width.toFloat()
                                            posterScale = scaleX
                                            addPosterImage(rootView.findViewById(R.id.fl_store_poster), background)
                                            // Each array entry is turned back into JSON text and
                                            // mapped to PosterDetailVO. The entries are added in
                                            // array order, so later entries draw over earlier ones
                                            // in the FrameLayout.
                                            JsonParser().parse(data.template).asJsonArray.forEach {
                                                addPosterElement(
                                                    rootView.findViewById(R.id.fl_store_poster),
                                                    JsonUtils.fromJson(it.toString(), PosterDetailVO::class.java),
                                                    template
                                                )
                                            }
                                            // EXACTLY specs at the background's pixel size give
                                            // the detached view real bounds. Without measure and
                                            // layout its children would have no size when it is
                                            // captured.
                                            rootView.measure(
                                                View.MeasureSpec.makeMeasureSpec(
                                                    background.width,
                                                    View.MeasureSpec.EXACTLY
                                                ),
                                                View.MeasureSpec.makeMeasureSpec(
                                                    background.height,
                                                    View.MeasureSpec.EXACTLY
                                                )
                                            )
                                            rootView.layout(
                                                0, 0, background.width, background.height
                                            )
                                            // This is set only after layout, so the capture call
                                            // just below is the first one to get past the
                                            // posterReady check.
                                            posterReady = true
                                            captureAndShare(rootView.findViewById<FrameLayout>(R.id.fl_store_poster), data.housePosterId)
                                        }

                                        // A failed background load closes the loading dialog and
                                        // leaves the poster unbuilt and the share buttons unbound.
                                        override fun onLoadFailed(errorDrawable: Drawable?) { loadingDialog.dismiss() }

                                        override fun onLoadCleared(drawable: Drawable?) {}
                                    }
                                )
                            }

                            override fun onLoadFailed(errorDrawable: Drawable?) { loadingDialog.dismiss() }

                            override fun onLoadCleared(drawable: Drawable?) {}
                        }
                    )
                }
                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                }
            }
        }
    }

    fun addPosterImage(
        container: ViewGroup,
        backgroundResource: Bitmap,
    ) {
        val imageView = ImageView(this)
        // The view is sized to the bitmap's own pixels and stretched with FIT_XY, which matches
        // the size the root view is measured to.
        val lp = LinearLayout.LayoutParams(backgroundResource.width, backgroundResource.height)
        imageView.apply {
            id = R.id.house_poster
            scaleType = ImageView.ScaleType.FIT_XY
            setImageBitmap(backgroundResource)
            container.addView(this, lp)
        }
    }

    fun addPosterElement(
        container: ViewGroup,
        posterDetailVO: PosterDetailVO,
        header: PosterTemplateDTO,
    ) {
        // Width, left and top come from design units times posterScale. Height is left to the
        // content here; image elements set it further down.
        val lp = FrameLayout.LayoutParams((posterDetailVO.width * posterScale).toInt(), LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.TOP
        lp.leftMargin = (posterDetailVO.left * posterScale).toInt()
        lp.topMargin = (posterDetailVO.top * posterScale).toInt()
        when (posterDetailVO.type) {
            "text" -> {
                val textView = TextView(this)
                // The user name and the store phone replace the element's text for the two
                // matching labels; any other label shows posterDetailVO.name as is.
                val content = when (posterDetailVO.lable) {
                    "姓名" -> getUserName()
                    "联系方式" -> header.shareHouseStoreVO?.phone
                    else -> posterDetailVO.name
                }
                textView.apply {
                    text = content
                    // Color.parseColor throws IllegalArgumentException if fontColor is not a
                    // colour string it accepts.
                    setTextColor(Color.parseColor(posterDetailVO.fontColor))
                    // The size is converted from sp to pixels, scaled, and set in raw pixels so it
                    // is not converted a second time.
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, posterDetailVO.fontSize.spToPxDefaultInt() * posterScale)
                    val align = posterDetailVO.fontAlign
                    if (align != null) {
                        gravity = when (align) {
                            "left" -> Gravity.START
                            "right" -> Gravity.END
                            "center" -> Gravity.CENTER
                            else -> Gravity.CENTER
                        }
                        // Left-aligned text drops the fixed width and wraps its content, so it
                        // starts at leftMargin and grows to the right.
                        if ("left" == align) {
                            lp.width = LayoutParams.WRAP_CONTENT
                        }
                    }
                    // Only the exact value "bold" turns on the fake-bold paint flag; any other
                    // weight draws normal text.
                    paint.isFakeBoldText = posterDetailVO.fontWeight == "bold"
                    container.addView(this, lp)
                }
            }
            "agent-image" -> {
                //图片
                val headIMg = ImageView(this)
                // Image elements use the scaled design height, because WRAP_CONTENT would give an
                // empty ImageView no height.
                lp.height = (posterDetailVO.height * posterScale).toInt()
                headIMg.apply {
                    scaleType = ImageView.ScaleType.FIT_XY
                    when (posterDetailVO.lable) {
                        "头像" -> {
                            // The avatar arrives asynchronously. If it comes before posterReady is
                            // set, captureAndShare returns early and the later background callback
                            // captures it. If it comes after, the poster is captured again with
                            // the avatar, and the buttons and clipboard are set again.
                            loadCircleBitmap(this@StorePosterShareActivity, header.shareHouseStoreVO?.img, 0, 0,
                                object : CustomTarget<Bitmap>() {
                                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                        headIMg.setImageBitmap(resource)
                                        captureAndShare(container, header.housePosterId)
                                    }

                                    override fun onLoadCleared(drawable: Drawable?) {}
                                })
                        }
                        "二维码" -> {
                            // The mini-program code image is decoded from bytes carried in the
                            // template. When they are null, the view is still added but stays
                            // blank.
                            header.miniappQcodeByte?.let {
                                setImageBitmap(
                                    BitmapFactory.decodeByteArray(it, 0, it.size)
                                )
                            }
                        }
                    }
                    // Any other label still adds the image view at its scaled position, but with
                    // no image.
                    container.addView(this, lp)
                }
            }
        }
    }

    fun captureAndShare(container: ViewGroup, posterId: Int) {
        // The loading dialog stays open until the first call that gets past this check.
        if (!posterReady) return
        loadingDialog.dismiss()
        posterBitmap = captureView(container)
        im_poster.setImageBitmap(posterBitmap)
        // The stored id defaults to "0". The !! and toInt() throw if the stored value is not
        // numeric.
        val fromId = prefs.getString("fromId", "0")
        val template = posterTemplate ?: return
        val shareBehavior = ShareBehaviorDTO(
            this@StorePosterShareActivity, template.shareDTO?.customerId,
            template.type, fromId!!.toInt(), null, posterId,
            template.shareDTO?.taskId, template.shareDTO?.taskType, 1, null,
            template.shareHouseStoreVO?.action?.shareBehaviorId ?: ""
        )
        // Every call replaces the earlier click listeners, so the buttons always share the latest
        // captured bitmap.
        setupShareButtons(
            posterBitmap, template.shareHouseStoreVO?.action?.short_url,
            shareBehavior
        )
    }

    private fun setupShareButtons(posterBitmap: Bitmap?, shareContent: String?, shareBehavior: ShareBehaviorDTO, ) {
        // The text area is shown only when the short link is non-empty. The same link is copied to
        // the clipboard at the end of this method.
        scrollContent.setVisible(!(shareContent.isNullOrEmpty()))
        tv_content.text = shareContent
        tv_share_weixin.setOnClickListener { shareToWeChat(posterBitmap, shareBehavior, it) }
        tv_share_moments.setOnClickListener { shareToMoments(posterBitmap, shareBehavior, it) }
        tv_share_download.setOnClickListener { saveToAlbum(posterBitmap, shareBehavior, it) }
        BaseUriUtil.copyToClipboard(shareContent, this@StorePosterShareActivity)
    }

    private val closeOnClick = { view: View ->
        finish()
    }

    /**
     * Saving records channel 3 and then finishes every activity on the stack, which closes this
     * screen too.
     */
    private val saveToAlbum = { posterBitmap: Bitmap?, shareBehavior: ShareBehaviorDTO, view: View ->
        BitmapUtils.saveToAlbum(posterBitmap)
        shareBehavior.sharingChannel = 3
        addShareBehavior(this, shareBehavior)
        showToast("保存成功")
        finishAllActivities(this)
    }

    /**
     * Channel 1 is recorded right after share() is called, before the share callback reports any
     * result.
     */
    private val shareToWeChat = { posterBitmap: Bitmap?, shareBehavior: ShareBehaviorDTO, view: View ->
        val image = UMImage(this, posterBitmap)
        image.setThumb(UMImage(this, posterBitmap))
        ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
            .withMedia(image).setCallback(createShareCallback(this)).share()
        shareBehavior.sharingChannel = 1
        addShareBehavior(this, shareBehavior)
    }

    /**
     * The same as the WeChat share, but for the Moments platform and recorded as channel 2.
     */
    private val shareToMoments = { posterBitmap: Bitmap?, shareBehavior: ShareBehaviorDTO, view: View ->
        val image = UMImage(this, posterBitmap)
        image.setThumb(UMImage(this, posterBitmap))
        ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
            .withMedia(image).setCallback(createShareCallback(this)).share()
        shareBehavior.sharingChannel = 2
        addShareBehavior(this, shareBehavior)
    }

    /**
     * Fetches share data, loads its app image URL into the layout's qr_code view and then passes a
     * capture of the layout to the callback.
     */
    private fun loadHouseStoreShare(
        layout: ViewGroup,
        shareBehavior: ShareBehaviorDTO,
        callback: (Bitmap) -> Unit,
    ) {
        getShareDataNew(this, ShareDto(this)) { shareHouseStoreVO: ShareHouseStoreVO ->
            Glide.with(this).load(shareHouseStoreVO.action?.house_app_url)
                .listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(
                        resource: Drawable?, model: Any?,
                        target: Target<Drawable>?, dataSource: DataSource?,
                        isFirstResource: Boolean,
                    ): Boolean {
                        val outputStream = ByteArrayOutputStream()
                        // The drawable is round-tripped through PNG bytes into a new bitmap. A
                        // null resource leaves the stream empty, and decoding empty bytes gives no
                        // image.
                        resource?.toBitmap()?.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                        layout.findViewById<ImageView>(R.id.qr_code).setImageBitmap(
                            BitmapFactory.decodeByteArray(outputStream.toByteArray(), 0, outputStream.toByteArray().size))
                        // The behaviour id from the fetched share data is written onto the
                        // caller's shareBehavior before the capture is passed back.
                        shareBehavior.shareBehaviorId = shareHouseStoreVO.action?.shareBehaviorId ?: ""
                        callback(captureView(layout))
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?, model: Any?,
                        target: Target<Drawable>?, isFirstResource: Boolean,
                    ): Boolean {
                        Toast.makeText(this@StorePosterShareActivity, "小程序二维码加载失败", Toast.LENGTH_SHORT).show()
                        // Returning false lets Glide carry on with its normal failure handling
                        // after the toast is shown.
                        return false
                    }
                }).preload()
        }
    }
}
