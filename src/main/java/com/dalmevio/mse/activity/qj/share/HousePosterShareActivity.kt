/*
 * Builds a house sharing poster on screen from a server-side template, then lets the user share a
 * captured image of it. initView takes the template DTO from the launch intent. initData fetches
 * the poster detail by housePosterId and loads the template bitmap, which is used only to derive a
 * scale from its width. It then parses the template's JSON element list and places each element
 * into fl_poster through addPosterElement. addPosterElement raises hasHouseImage, which initData
 * reads afterwards to hide the image picker. Tapping a thumbnail in HouseImageAdapter swaps the
 * picture in the view with id house_poster, and the share button captures fl_poster as a bitmap.
 */
package com.dalmevio.mse.activity.qj.share

import androidx.core.view.isGone
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.dto.share.PosterTemplateDTO
import com.dalmevio.mse.entity.dto.share.ShareBehaviorDTO
import com.dalmevio.mse.entity.vo.share.PosterDetailVO
import com.example.eallnetwork.client.base.BaseResult
import com.google.gson.JsonParser
import com.taizou.yfsaas.R

import app.util.addActivityToStack
import app.util.loadBitmap
import app.util.loadImage
import app.util.loadImageWithPlaceholder
import app.util.showToast
import app.file.JsonUtils

import kotlinx.android.synthetic.main.activity_house_poster_share.*
import kotlinx.coroutines.launch

import app.net.store.api.HouseStoreRepository
import app.share.dialog.showBitmapShareDialog
import ui.dimension.spToPxDefaultInt
import app.dialog.captureView

class HousePosterShareActivity : BaseVMActivity() {

    private val posterRepo by lazy { HouseStoreRepository() }

    private var posterTemplate: PosterTemplateDTO? = null
    private val houseImageAdapter by lazy { HouseImageAdapter() }
    /**
     * Ratio of screen width to template bitmap width, applied to every element's size, margins and
     * font. It stays 1.0 until the template bitmap arrives. Example: a 1080 px screen and a 750 px
     * template give 1.44, so an element at left 100 gets a 144 px margin.
     */
    var scale = 1.0f
    /**
     * Set to true only by addPosterElement when the template contains a house-image element.
     */
    var hasHouseImage = false

    override fun getLayoutId(): Int {
        return R.layout.activity_house_poster_share
    }

    override fun initView(savedInstanceState: Bundle?) {
        addActivityToStack(this)
        // Reads the template passed under the key "posterTemplateDTO".
        posterTemplate = intent.getSerializableExtra("posterTemplateDTO") as PosterTemplateDTO
    }

    override fun initData() {
        titleBar.findViewById<TextView>(R.id.tvTitleName).text = getString(R.string.poser_preview)
        titleBar.findViewById<ViewGroup>(R.id.llTitleBack).setOnClickListener {
            finish()
        }
        // These start hidden when the template has no house images; after layout they are also
        // hidden if the template has no house-image slot.
        tv_title.isGone = posterTemplate?.houseImageList.isNullOrEmpty()
        rv_house_images.isGone = posterTemplate?.houseImageList.isNullOrEmpty()

        rv_house_images.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rv_house_images.adapter = houseImageAdapter

        // When posterTemplate is null, no detail is fetched and the poster stays empty.
        posterTemplate?.let { template ->
            lifecycleScope.launch {
                loadingDialog.setMessage("加载中")
                loadingDialog.show()
                val result = posterRepo.queryHousePosterDetail(template.housePosterId)
                when (result) {
                    is BaseResult.Success -> {
                        loadingDialog.dismiss()
                        if (result.data != null) {
                            // Sharing is enabled only once the detail exists; a null detail
                            // disables it and shows a toast instead. On an error result, only the
                            // loading dialog is dismissed.
                            tv_share.isClickable = true
                            houseImageAdapter.setNewInstance(template.houseImageList?.toMutableList())
                            val templateVO = result.data!!
                            // The template bitmap is never displayed; only its width is used. The
                            // poster background is loaded separately into im_poster.
                            loadBitmap(this@HousePosterShareActivity, templateVO.templateUrl, object : CustomTarget<Bitmap>() {
                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                    im_poster.loadImage(this@HousePosterShareActivity, templateVO.background)
                                    // This must run before the element loop, because
                                    // addPosterElement reads scale when computing every position.
                                    scale = screenWidth.toFloat() / resource.width.toFloat()
                                    // The template field holds a JSON array string; each entry is
                                    // re-serialized and mapped to a PosterDetailVO, then added in
                                    // array order, so later elements draw on top.
                                    val posterDetails = JsonParser().parse(templateVO.template).asJsonArray
                                    for (json in posterDetails) {
                                        val posterDetailVO = JsonUtils.fromJson(json.toString(), PosterDetailVO::class.java)
                                        addPosterElement(posterDetailVO, template)
                                    }
                                    // Runs after all elements are added, because hasHouseImage is
                                    // set only inside the loop.
                                    if (!hasHouseImage) {
                                        tv_title.isGone = true
                                        rv_house_images.isGone = true
                                    }
                                }

                                override fun onLoadCleared(placeholder: Drawable?) {

                                }
                            })
                        } else {
                            tv_share.isClickable = false
                            this@HousePosterShareActivity.showToast("当前模板已被删除")
                        }
                    }
                    is BaseResult.Error -> {
                        loadingDialog.dismiss()
                    }
                }
            }
        }

        tv_share.setOnClickListener {
            posterTemplate?.let {
                // Picks the house id field by type: type 4 uses newHouseId, other types use
                // house_id. A null or empty id becomes 0, and "123" becomes 123.
                ShareBehaviorDTO(this, it.shareDTO?.customerId, it.type,
                        (if (it.type == 4) it.shareBillVO?.newHouseId else it.shareBillVO?.house_id)?.takeIf { id -> id.isNotEmpty() }?.toInt() ?: 0,
                        null, it.housePosterId, it.shareDTO?.taskId, it.shareDTO?.taskType, 1, shareBehaviorId = it.shareBillVO?.shareBehaviorId.orEmpty()).apply {
                    // fl_poster is captured at tap time, so the image includes whichever house
                    // picture is currently shown.
                    showBitmapShareDialog(this@HousePosterShareActivity, it.shareBillVO?.content, captureView(fl_poster), null)
                }
            }
        }
    }

    /**
     * Every element is placed by top-left margins inside fl_poster, and its width comes from the
     * template scaled by scale. An unknown type adds nothing to the poster.
     */
    fun addPosterElement(posterDetailVO: PosterDetailVO, posterTemplateDTO: PosterTemplateDTO) {
        var params = FrameLayout.LayoutParams((posterDetailVO.width * scale).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.TOP
        params.leftMargin = (posterDetailVO.left * scale).toInt()
        params.topMargin = (posterDetailVO.top * scale).toInt()
        when (posterDetailVO.type) {
            "text" -> {
                val tvBaseInfo = TextView(this@HousePosterShareActivity)
                tvBaseInfo.setTextColor(Color.parseColor(posterDetailVO.fontColor))
                // The template size is treated as sp, converted to px, and then scaled.
                tvBaseInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, posterDetailVO.fontSize.spToPxDefaultInt() * scale)

                val fontAlign = posterDetailVO.fontAlign
                // With a null fontAlign, the view keeps the default gravity and the scaled width.
                // Unknown values are centered. Only "left" switches the width to wrap content, so
                // the text sizes to itself from the left margin.
                if (fontAlign != null) {
                    tvBaseInfo.gravity = when (fontAlign) {
                        "left" -> Gravity.START
                        "center" -> Gravity.CENTER
                        "right" -> Gravity.END
                        else -> Gravity.CENTER
                    }
                    if ("left" == fontAlign) {
                        params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                }
                tvBaseInfo.paint.isFakeBoldText = posterDetailVO.fontWeight == "bold"

                // The element's label selects which shareBillVO field fills the text; the contact
                // name labels use getUserName(). Any other label shows the element's own name as
                // literal text.
                val contentText = when (posterDetailVO.lable) {
                    "面积", "建面" -> posterTemplateDTO.shareBillVO?.area
                    "均价" -> posterTemplateDTO.shareBillVO?.unitPrice
                    "售价", "租价" -> posterTemplateDTO.shareBillVO?.sale_price
                    "小区名称", "楼盘名称" -> posterTemplateDTO.shareBillVO?.community
                    "户型" -> posterTemplateDTO.shareBillVO?.house_type
                    "姓名", "联系人" -> getUserName()
                    "联系方式" -> posterTemplateDTO.shareBillVO?.house_tel_call
                    else -> posterDetailVO.name
                }
                tvBaseInfo.text = contentText

                fl_poster.addView(tvBaseInfo, params)
            }
            "agent-image" -> {
                var imAgent = ImageView(this)
                // Image elements take a scaled height as well, since an ImageView has no text to
                // wrap.
                params.height = (posterDetailVO.height * scale).toInt()
                fl_poster.addView(imAgent, params)
                imAgent.scaleType = ImageView.ScaleType.FIT_XY
                // Only these two labels load an image; any other label leaves an empty, sized
                // view.
                when (posterDetailVO.lable) {
                    "二维码" -> {
                        imAgent.loadImage(this, posterTemplateDTO.shareBillVO?.house_url)
                        imAgent.id = R.id.qr_code
                    }
                    "头像" -> {
                        imAgent.loadImageWithPlaceholder(this, posterTemplateDTO.shareBillVO?.user_avatar, R.drawable.default_head)
                    }
                }
            }
            "house-image" -> {
                var imHouse = ImageView(this)
                params.height = (posterDetailVO.height * scale).toInt()
                fl_poster.addView(imHouse, params)
                // This id lets the thumbnail adapter find the poster's house picture to replace
                // it.
                imHouse.id = R.id.house_poster
                imHouse.scaleType = ImageView.ScaleType.CENTER_CROP
                // Only the first image in the list is shown at first; its URL loses the query
                // part, so "a.jpg?x-oss-process=image/resize" loads "a.jpg".
                posterTemplateDTO.houseImageList?.let {
                    if (it.isNotEmpty()) {
                        // Drop the OSS image processing suffix to load the original image
                        imHouse.loadImage(this, it[0].split("?x-oss-process=image")[0])
                    }
                }
                // Set even when the image list is empty, because the slot itself exists in the
                // template.
                hasHouseImage = true
            }
        }
    }

    override fun onSetup() {

    }

    /**
     * Horizontal thumbnail list of the house images; selectedIndex marks the highlighted thumbnail
     * and starts on the first.
     */
    inner class HouseImageAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.house_image_item) {
        private var selectedIndex = 0

        @SuppressLint("SetTextI18n")
        override fun convert(holder: BaseViewHolder, item: String) {
            holder.getView<ImageView>(R.id.im_house).apply {
                // The same suffix stripping as on the poster, so the thumbnail and the poster load
                // the same URL.
                val img = item.split("?x-oss-process=image")[0]
                loadImage(this@HouseImageAdapter.context, img)
                setOnClickListener {
                    // If the template had no house-image slot, the tap does nothing.
                    val imagePoster = fl_poster.findViewById<ImageView?>(R.id.house_poster) ?: return@setOnClickListener
                    // Passing the current drawable as the placeholder keeps the old picture
                    // visible until the new one loads, instead of flashing blank.
                    Glide.with(this@HouseImageAdapter.context).load(img).dontAnimate().placeholder(imagePoster.drawable).into(imagePoster)
                    selectedIndex = getItemPosition(item)
                    // Rebinding every row clears the previous highlight and applies the new one.
                    notifyDataSetChanged()
                }
            }
            // Every bind sets the border, so recycled views never keep a stale highlight.
            if (selectedIndex != getItemPosition(item)) {
                holder.setBackgroundResource(R.id.im_house, R.drawable.bg_border_house_normal)
            } else {
                holder.setBackgroundResource(R.id.im_house, R.drawable.bg_border_house_selector)
            }

        }

    }
}
