/*
 * Shows the house-share bottom sheet and runs the share route the user taps, plus standalone share
 * dialogs and helpers for other screens. Constructing ShareHouseComponent shows the sheet at once;
 * contentType picks the visible buttons, with 9 marking a new house whose behavior type is sent as
 * 4. Handlers open ContactsActivity or PosterTemplateActivity with extras, run the image picker,
 * or first call fetchShareData, which loads a HouseShareVO under the activity's loading dialog and
 * passes it to a callback. shareBillVO is shared mutable state: fetchShareData stores
 * shareBehaviorId in it and callbacks overwrite its URLs. Most routes log a ShareBehaviorDTO
 * through shareBehaviorAdd.
 */
package app.share.dialog

import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.imagepicker.ImagePickerDelegate
import app.util2.DialogHelper
import app.dialog.ClickThrottle
import app.dialog.NumberFormatUtil
import app.dialog.PrefsStore
import app.util2.BaseUriUtil
import app.file.BitmapUtils
import app.file.CollectionUtils
import app.file.TextUtils2
import house.operation.api.HouseOperationRepository
import ui.dimension.joinArray
import app.util.ToastUtils
import app.util.loadBitmap
import app.wechat.MiniProgramConfig
import com.galveren.tim.helper.CustomMessage
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.activity.qj.contacts.ContactsActivity
import com.dalmevio.mse.activity.qj.share.PosterTemplateActivity
import com.dalmevio.mse.activity.qj.share.ShareImageActivity
import com.dalmevio.mse.entity.dto.HouseShareDTO
import com.dalmevio.mse.entity.dto.share.PosterTemplateDTO
import com.dalmevio.mse.entity.dto.share.ShareBehaviorDTO
import com.dalmevio.mse.entity.vo.ShareBillVO
import com.dalmevio.mse.entity.vo.house.HouseShareVO
import com.example.eallnetwork.client.base.BaseResult
import com.taizou.yfsaas.R
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.ImagePicker
import com.ypx.imagepicker.bean.MimeType
import com.ypx.imagepicker.bean.PickerError
import com.ypx.imagepicker.bean.SelectMode
import com.ypx.imagepicker.data.OnImagePickCompleteListener2
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import java.io.Serializable
import android.os.Handler
import app.net.store.api.HouseStoreRepository
import app.track.ShareTracker
import app.util.SpUtils
import app.util.finishAllActivities
import app.util.showToast
import com.dalmevio.mse.entity.dto.ShareDto
import com.dalmevio.mse.entity.vo.share.ShareHouseStoreVO
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.media.UMWeb
import ui.dimension.dpToPxDefault
import app.util.setVisible
import app.util2.getFloorLabel

/**
 * Needs a BaseActivity because fetchShareData uses its prefs, loadingDialog and lifecycleScope.
 * imgList goes to the picker and to PosterTemplateDTO, and an empty one blocks both picker routes.
 * shareBillVO is read and also written by the handlers. contentType 9 marks a new house, 3 gets
 * the rental label, and other values pass through unchanged as the behavior type.
 */
class ShareHouseComponent(
    private val mContext: BaseActivity,
    private val imgList: ArrayList<String>,
    private val shareBillVO: ShareBillVO,
    private val contentType: Int
) {

    /**
     * Created on first use, which is the first fetchShareData call.
     */
    private val repository: HouseOperationRepository by lazy { HouseOperationRepository() }

    init {
        // Showing happens in init, so merely constructing the object puts the sheet on screen.
        showShareSheet()
    }

    companion object {
        fun create(
            activity: BaseActivity,
            imgList: ArrayList<String>,
            shareBillVO: ShareBillVO,
            contentType: Int
        ): ShareHouseComponent {
            // Same as calling the constructor: the sheet is already showing when this returns.
            return ShareHouseComponent(activity, imgList, shareBillVO, contentType)
        }
    }

    /**
     * 选择图片
     */
    private fun pickImages(
        activity: Activity,
        listener: OnImagePickCompleteListener2,
        showCameraFlag: Boolean = true
    ) {
        // Allows up to 9 images in a 4-column grid, images only, multi-select, no preview, with
        // imgList passed in through setImageList. showCameraFlag decides whether the camera entry
        // appears; onMultipleImageClick and the save path without a hint pass false.
        ImagePicker.withMulti(ImagePickerDelegate()).setMaxCount(9).setColumnCount(4).mimeTypes(MimeType.ofImage()).setSelectMode(SelectMode.MODE_MULTI).setPreview(false).setSinglePickImageOrVideoType(true).setLastImageList(null).setImageList(imgList).setShieldList(null)
            .showCamera(showCameraFlag)
            .pick(activity, listener)
    }


    /**
     * 小程序分享
     */
    private fun shareMiniProgram(umMin: UMMin, dialog: Dialog, houseShareVO: HouseShareVO) {
        // These fields come from shareBillVO, whose house_app_url was just replaced by
        // onMiniShareSuccessClick with the value returned by fetchShareData.
        umMin.title = shareBillVO.house_title
        umMin.setDescription(shareBillVO.house_describe)
        umMin.setPath(shareBillVO.house_app_url)
        umMin.setUserName(MiniProgramConfig.getUserName())

        // The listener dismisses the mini-program tip dialog when WeChat starts, and toasts on
        // result or error.
        ShareAction(mContext).withMedia(umMin).setPlatform(SHARE_MEDIA.WEIXIN)
            .setCallback(createHtmlShareListener(mContext, dialog))
            .share()

        // contentType 9 为新房
        val houseId = (if (contentType == 9) shareBillVO.newHouseId else shareBillVO.house_id)!!.toInt()
        // Maps 9 to 4 and keeps any other value, so contentType 3 logs type 3.
        val type = if (contentType == 9) 4 else contentType

        // Logged as soon as share() has been called, not when WeChat reports success, with
        // sharingMethod 2 and channel 1. shareBehaviorId is empty when the server sent none.
        shareBehaviorAdd(
            mContext,
            ShareBehaviorDTO(
                mContext,
                null,
                type,
                houseId,
                sharingMethod = 2,
                sharingChannel = 1,
                shareBehaviorId = houseShareVO.shareBehaviorId ?: ""
            )
        )
    }

    /**
     * 展示ICON弹框
     */
    private fun showShareSheet() {
        val mBottomSheetDialog = com.google.android.material.bottomsheet.BottomSheetDialog(mContext)
        val layoutView = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_qj_share, null)
        mBottomSheetDialog.setContentView(layoutView)
        mBottomSheetDialog.window?.apply {
            // The sheet's container view gets a transparent background so only the inflated
            // layout's own background shows; if the dialog has no window this is skipped.
            findViewById<View>(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent)
        }
        // Shown before the listeners are attached; both happen in this same call on the main
        // thread, so no click can arrive in between.
        mBottomSheetDialog.show()

        with(layoutView) {
            findViewById<View>(R.id.tv_share_cancel).setOnClickListener { mBottomSheetDialog.cancel() }
            // llIcon2, tv_share_bill and tv_internal_share show only for contentType 9, and
            // tv_new_share only for other types. The mini, single and multiple buttons are not
            // toggled here.
            findViewById<View>(R.id.llIcon2).setVisible(contentType == 9)

            findViewById<View>(R.id.tv_share_mini).setOnClickListener { onMiniShareClick(mBottomSheetDialog) }
            findViewById<View>(R.id.tv_share_single).setOnClickListener { onSinglePosterClick(mBottomSheetDialog) }

            with(findViewById<View>(R.id.tv_share_bill)) {
                this.setVisible(contentType == 9)
                setOnClickListener { onMultipleImageClick(mBottomSheetDialog) }
            }
            findViewById<View>(R.id.tv_share_multiple).setOnClickListener { onSaveImageClick(mBottomSheetDialog) }
            with(findViewById<View>(R.id.tv_new_share)) {
                this.setVisible(contentType != 9)
                setOnClickListener { onNewShareClick(mBottomSheetDialog) }
            }
            with(findViewById<View>(R.id.tv_internal_share)) {
                this.setVisible(contentType == 9)
                setOnClickListener { onInternalShareClick(mBottomSheetDialog) }
            }
        }
    }

    /**
     * 内部分享
     */
    private fun onInternalShareClick(mBottomSheetDialog: com.google.android.material.bottomsheet.BottomSheetDialog) {
        // A missing or empty house_id shows a toast and returns with the sheet still open. Once
        // this check passes, the house_id!! below cannot throw on null.
        if (shareBillVO.house_id == null || shareBillVO.house_id!!.isEmpty()) {
            ToastUtils.show(mContext, "缺少必填参数")
            return
        }

        var communityId = 0
        var houseCode = ""
        var houseTypeCode = ""

        // Reads communityId, houseCode and houseTypeCode from the query part of house_url. For
        // "p?communityId=12&houseCode=A7" this gives 12, "A7" and the default "", while a URL
        // without "?" keeps all defaults. Pairs without "=" are skipped, values are not
        // URL-decoded, and a non-numeric communityId throws in toInt.
        shareBillVO.house_url?.split("?")
            ?.takeIf { it.size >= 2 }?.get(1)?.split("&")?.let { params ->
                params.forEach {
                    val strings = it.split("=")
                    if (strings.size >= 2) {
                        when (strings[0]) {
                            "communityId" -> communityId = strings[1].toInt()
                            "houseCode" -> houseCode = strings[1]
                            "houseTypeCode" -> houseTypeCode = strings[1]
                        }
                    }
                }
            }
        // The floor label is built only when both floor and topFloor are non-empty; otherwise an
        // empty string takes its place between area and region.
        val ext = joinArray(arrayOf(
            shareBillVO.area,
            if (shareBillVO.floor?.isNotEmpty() == true && shareBillVO.topFloor?.isNotEmpty() == true) getFloorLabel(shareBillVO.floor?.toInt(), shareBillVO.topFloor?.toInt()) else "",
            shareBillVO.region
        ))
        // Opens the contact picker with a type-5 CustomMessage built from the house fields. The
        // extras go through startActivityWithExtras, so the Boolean flags and the message are
        // written by their runtime types.
        startActivityWithExtras(mContext, ContactsActivity::class.java, arrayListOf(
            "isSelected" to true,
            "shareHouseFlag" to true,
            "customMessage" to CustomMessage(
                5,
                shareBillVO.house_image,
                shareBillVO.house_type + " " + shareBillVO.community,
                ext,
                shareBillVO.sale_price,
                shareBillVO.avgPrice?.takeIf { it.isNotEmpty() && shareBillVO.avgPrice != "0" }?.run {
                    NumberFormatUtil.format(this.toDouble()).toString() + "元/㎡"
                }.orEmpty(),
                if (contentType == 3) "租房" else "买房",
                shareBillVO.house_id,
                houseCode,
                houseTypeCode,
                communityId,
                shareBillVO.community,
                contentType.toString(),
                contentType.toString(),
            )
        ))
        // Logged when the contacts screen opens, before anything is sent, with sharingMethod 5 and
        // channel 4. The id here is always house_id, even for contentType 9.
        shareBehaviorAdd(
            mContext,
            ShareBehaviorDTO(
                mContext,
                null,
                if (contentType == 9) 4 else contentType,
                shareBillVO.house_id!!.toInt(),
                sharingMethod = 5,
                sharingChannel = 4,
            )
        )
        // Reached only after the house_id check passed.
        mBottomSheetDialog.cancel()
    }

    /**
     * 小程序分享提示
     */
    private fun onMiniShareClick(mBottomSheetDialog: com.google.android.material.bottomsheet.BottomSheetDialog) {
        // Back and outside touches can't dismiss the tip dialog, so imClose and layoutShare are
        // its only exits. The sheet is closed, and shareBillVO.content is copied to the clipboard
        // once the tip is up.
        val layoutView = LayoutInflater.from(mContext).inflate(R.layout.dialog_qj_share_mini_success, null)
        val dialog = Dialog(mContext, R.style.IOSDialog)
        with(dialog) {
            setContentView(layoutView)
            setCanceledOnTouchOutside(false)
            setCancelable(false)
            show()
        }
        with(layoutView) {
            findViewById<TextView>(R.id.tv_content).text = shareBillVO.content
            findViewById<ViewGroup>(R.id.layoutShare).setOnClickListener { onMiniShareSuccessClick(dialog) }
            findViewById<ImageView>(R.id.imClose).setOnClickListener {
                dismissDialog(dialog)
            }
        }
        mBottomSheetDialog.cancel()
        BaseUriUtil.copyToClipboard(shareBillVO.content, mContext)
    }

    /**
     * 获取分享数据后分享小程序
     */
    private fun onMiniShareSuccessClick(dialog: Dialog) {
        // contentType 9 passes "newHouse", which makes fetchShareData request by newHouseId
        // instead of house_id. The block runs only when the request succeeds with data.
        fetchShareData(newType = if (contentType == 9) "newHouse" else "") {
            shareBillVO.house_app_url = it.house_app_url
            val umMin = UMMin(shareBillVO.house_app_url)
            // A local captured by the target below, so each tap starts with a fresh flag.
            var firstFailure = true
            // The bitmap is loaded only to learn whether the thumbnail URL works. On success the
            // thumbnail is built from the same URL, not from the loaded bitmap; on failure a
            // bundled drawable is used.
            loadBitmap(mContext, shareBillVO.house_app_image, object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    umMin.setThumb(UMImage(mContext, shareBillVO.house_app_image))
                    shareMiniProgram(umMin, dialog, it)
                }

                override fun onLoadCleared(placeholder: Drawable?) {}

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    // 缩略图加载失败时只用默认图分享一次
                    if (firstFailure) {
                        umMin.setThumb(UMImage(mContext, R.drawable.ic_login_white))
                        shareMiniProgram(umMin, dialog, it)
                        firstFailure = false
                    }
                }

            })
        }
    }

    private fun dismissDialog(dialog: Dialog) {
        // Uses cancel rather than dismiss, so any cancel listener on the dialog also runs.
        dialog.cancel()
    }


    /**
     * 房源分享
     */
    private fun onSinglePosterClick(mBottomSheetDialog: com.google.android.material.bottomsheet.BottomSheetDialog) {
        // Uses the same newHouse switch as the mini-program route. PosterTemplateActivity opens
        // only after the request succeeds, with house_url refreshed and contentType 9 mapped to 4.
        fetchShareData(newType = if (contentType == 9) "newHouse" else "") {
            shareBillVO.house_url = it.house_url
            val newType = if (contentType == 9) 4 else contentType
            startActivityWithExtras(
                mContext,
                PosterTemplateActivity::class.java,
                arrayListOf(
                    "posterTemplateDTO" to PosterTemplateDTO(
                        imgList,
                        newType,
                        0,
                        shareBillVO,
                        null,
                        null
                    )
                ))
        }
        // The sheet closes right away, before the request above has answered.
        mBottomSheetDialog.cancel()
    }

    /**
     * 多图分享
     */
    private fun onMultipleImageClick(mBottomSheetDialog: com.google.android.material.bottomsheet.BottomSheetDialog) {
        // Both picker routes refuse an empty imgList with a toast and leave the sheet open.
        if (CollectionUtils.isEmpty(imgList)) {
            ToastUtils.show(
                mContext,
                "该房源无图片，请用其他分享方式"
            )
            return
        }
        // Picks without a camera entry, and a failed pick does nothing. The sheet is cancelled as
        // soon as the picker is launched.
        pickImages(mContext, object : OnImagePickCompleteListener2 {
            override fun onPickFailed(error: PickerError?) {

            }

            override fun onImagePickComplete(context: Context, items: ArrayList<ImageItem>) {
                // When ClickThrottle reports a fast click, the picked images are dropped without a
                // request.
                if (ClickThrottle.isFastClick()) {
                    return
                }
                // No newType is passed, so the request always uses house_id, also for contentType
                // 9.
                fetchShareData {
                    shareBillVO.house_url = it.house_url
                    shareBillVO.shareBehaviorId = it.shareBehaviorId
                    // Passes the picked local paths, the raw contentType (not mapped from 9 to 4)
                    // and shareMethod 3.
                    ShareImageActivity.start(
                        mContext,
                        items.map { it.path }.toTypedArray(),
                        shareBillVO,
                        contentType,
                        shareMethod = 3
                    )
                }
            }
        }, false)
        mBottomSheetDialog.cancel()
    }

    /**
     * 保存图片
     */
    private fun onSaveImageClick(mBottomSheetDialog: com.google.android.material.bottomsheet.BottomSheetDialog) {
        if (CollectionUtils.isEmpty(imgList)) {
            ToastUtils.show(
                mContext,
                "该房源无图片，请用其他分享方式"
            )
            return
        }

        // One listener serves all three pick calls below, so the save, the success dialog and the
        // WeChat hop behave the same whichever path started the picker.
        val pickCompleteListener = object : OnImagePickCompleteListener2 {
            override fun onPickFailed(error: PickerError?) = Unit

            override fun onImagePickComplete(context: Context, items: ArrayList<ImageItem>) {
                // Every picked image is saved before the success dialog is built.
                for (item in items) {
                    BitmapUtils.saveImage(context, item.path)
                }

                // Same non-cancelable pattern as the mini-program tip: only imClose or layoutShare
                // closes it.
                val layoutView = LayoutInflater.from(context).inflate(R.layout.dialog_qj_share_save_success, null)
                val dialog = Dialog(context, R.style.IOSDialog).apply {
                    setContentView(layoutView)
                    setCanceledOnTouchOutside(false)
                    setCancelable(false)
                    show()
                }

                // Colors characters 0 to 2, the word 推荐语, in blueGreen. SPAN_INCLUSIVE_EXCLUSIVE
                // lets text inserted at the start take the color, but not text appended after the
                // word.
                SpannableString("推荐语，可直接粘贴").run {
                    setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.blueGreen)),
                        0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    layoutView.findViewById<TextView>(R.id.tv_copy).text = this
                }

                with(layoutView) {
                    findViewById<View>(R.id.imClose).setOnClickListener { dialog.dismiss() }
                    findViewById<View>(R.id.layoutShare).setOnClickListener { onNoticeConfirmClick(dialog) }
                }
                // Matches the dialog's note that the recommendation text can be pasted directly.
                BaseUriUtil.copyToClipboard(shareBillVO.content, mContext)
            }

            private fun onNoticeConfirmClick(dialog: Dialog) {
                // Same id and type mapping as shareMiniProgram, so a null id throws here, before
                // the dialog closes and before WeChat opens.
                val houseId = (if (contentType == 9) shareBillVO.newHouseId else shareBillVO.house_id)!!.toInt()
                val type = if (contentType == 9) 4 else contentType
                // Logged with sharingMethod 4 and channel 3 when the user confirms, before WeChat
                // is launched.
                shareBehaviorAdd(
                    mContext,
                    ShareBehaviorDTO(
                        mContext,
                        null,
                        type,
                        houseId,
                        sharingMethod = 4,
                        sharingChannel = 3,
                    )
                )
                dialog.dismiss()
                // 打开微信
                try {
                    // Launches WeChat's launcher activity by explicit component, and
                    // FLAG_ACTIVITY_NEW_TASK starts it in its own task. If the component can't be
                    // started, the exception is swallowed and nothing else happens.
                    Intent().apply {
                        component = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
                        action = Intent.ACTION_MAIN
                        addCategory(Intent.CATEGORY_LAUNCHER)
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        mContext.startActivity(this)
                    }
                } catch (_: Exception) {

                }
            }
        }

        // The how-to hint shows until share_notice holds a non-empty value. The first callback
        // stores one, silencing future hints, and then picks; the second callback only picks. Both
        // hint paths show the camera entry, while the path without a hint passes false.
        if (TextUtils2.isEmpty(PrefsStore.getString("share_notice"))) {
            val imageView = ImageView(mContext)
            // New houses get their own instruction image.
            if (contentType == 9) {
                imageView.setImageResource(R.drawable.qj_share_new_notice)
            } else {
                imageView.setImageResource(R.drawable.qj_share_notice)
            }
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                // 28 dp left and 25 dp top margins, converted to pixels; right and bottom stay 0.
                setMargins(28f.dpToPxDefault(), 25f.dpToPxDefault(), 0, 0)
            }
            imageView.layoutParams = params
            with(DialogHelper) { mContext.showHintDialog("不再提示", "我知道了", "操作流程", imageView, {
                PrefsStore.putString("share_notice", "SHARE_NOTICE")
                pickImages(mContext, pickCompleteListener)
            }, {
                pickImages(mContext, pickCompleteListener)
            }) }
        } else {
            pickImages(mContext, pickCompleteListener, false)
        }
        // The sheet closes at once, whether the hint dialog or the picker is now on screen.
        mBottomSheetDialog.cancel()
    }

    /**
     * 引荐新房
     */
    private fun onNewShareClick(mBottomSheetDialog: com.google.android.material.bottomsheet.BottomSheetDialog) {
        // Builds the new-house message: community as the title, house_type alone in the joined
        // line and unitPrice as the price. It has no average price, the fixed label 新楼盘 and
        // newHouseId as the id. The codes are empty and the community id is 0, followed by "4" and
        // then the raw contentType.
        startActivityWithExtras(
            mContext,
            ContactsActivity::class.java,
            arrayListOf(
                "isSelected" to true,
                "shareHouseFlag" to true,
                "customMessage" to
                    CustomMessage(
                        5,
                        shareBillVO.house_image,
                        shareBillVO.community,
                        joinArray(arrayOf(shareBillVO.house_type)),
                        shareBillVO.unitPrice,
                        "",
                        "新楼盘",
                        shareBillVO.newHouseId,
                        "",
                        "",
                        0,
                        shareBillVO.community,
                        "4",
                        contentType.toString()
                    )
            ))
        // Always type 4 with sharingMethod 5 and channel 4. A null newHouseId throws here, after
        // ContactsActivity has already been started.
        shareBehaviorAdd(
            mContext,
            ShareBehaviorDTO(
                mContext,
                null,
                4,
                shareBillVO.newHouseId!!.toInt(),
                sharingMethod = 5,
                sharingChannel = 4,
            )
        )
        mBottomSheetDialog.cancel()
    }

    /**
     * 按值类型写入 Intent extras 后启动页面
     */
    private fun startActivityWithExtras(context: Context, target: Class<*>, params: List<Pair<String, Any?>?>?) {
        // A null params list gives an empty copy, so the activity is started with no extras.
        val list = ArrayList<Pair<String, Any?>?>()
        if (params != null) {
            list.addAll(params)
        }
        val intent = Intent(context, target)
        for (pair in list) {
            if (pair == null) {
                continue
            }
            val name = pair.first
            // Branches are tested top to bottom and the first match wins. So a String never
            // reaches the CharSequence branch, and a value that is both Parcelable and
            // Serializable goes in as Parcelable. A null value, or a type matching no branch, is
            // skipped without writing any extra. For isSelected to true, the Boolean overload of
            // putExtra is used.
            when (val value = pair.second) {
                is Int -> intent.putExtra(name, value)
                is Byte -> intent.putExtra(name, value)
                is Char -> intent.putExtra(name, value)
                is Short -> intent.putExtra(name, value)
                is Boolean -> intent.putExtra(name, value)
                is Long -> intent.putExtra(name, value)
                is Float -> intent.putExtra(name, value)
                is Double -> intent.putExtra(name, value)
                is String -> intent.putExtra(name, value)
                is CharSequence -> intent.putExtra(name, value)
                is Parcelable -> intent.putExtra(name, value)
                is Array<*> -> intent.putExtra(name, value as Serializable)
                is ArrayList<*> -> intent.putExtra(name, value)
                is Serializable -> intent.putExtra(name, value)
                is BooleanArray -> intent.putExtra(name, value)
                is ByteArray -> intent.putExtra(name, value)
                is ShortArray -> intent.putExtra(name, value)
                is CharArray -> intent.putExtra(name, value)
                is IntArray -> intent.putExtra(name, value)
                is LongArray -> intent.putExtra(name, value)
                is FloatArray -> intent.putExtra(name, value)
                is DoubleArray -> intent.putExtra(name, value)
                is Bundle -> intent.putExtra(name, value)
                is Intent -> intent.putExtra(name, value as Parcelable)
            }
        }
        // No flags are added, so the target starts like any plain startActivity from this context.
        context.startActivity(intent)
    }

    /**
     * Requests share data for the house and hands it to doSome. A null or empty newType sends
     * house_id, anything else sends newHouseId, and fromId comes from the activity prefs,
     * defaulting to "". On success the loading dialog closes. A non-null result first has its
     * shareBehaviorId copied into shareBillVO, while null data ends silently. On error the server
     * message is toasted when present. The coroutine lives in lifecycleScope, so it is cancelled
     * if the activity is destroyed first.
     */
    fun fetchShareData(newType: String? = null, doSome: (HouseShareVO) -> Unit) {
        val fromId = mContext.prefs.getString("fromId", "")
        mContext.loadingDialog.show()
        mContext.lifecycleScope.launch {
            val result = repository.houseShare(
                HouseShareDTO(
                    if (newType.isNullOrEmpty()) shareBillVO.house_id else shareBillVO.newHouseId,
                    newType,
                    fromId
                )
            )
            when (result) {
                is BaseResult.Success -> {
                    mContext.loadingDialog.dismiss()
                    val houseShareVO = result.data
                    houseShareVO?.let {
                        shareBillVO.shareBehaviorId = it.shareBehaviorId
                        doSome.invoke(it)
                    }
                }
                is BaseResult.Error -> {
                    mContext.loadingDialog.dismiss()
                    result.exception?.errMsg?.let { ToastUtils.show(mContext, it) }
                }
                else -> Unit
            }
        }
    }
}

/**
 * Like fetchShareData but standalone. It takes the id directly, reads fromId through SpUtils
 * instead of the activity prefs, sends no type and touches no ShareBillVO. doSome runs only for
 * non-null data.
 */
fun getHouseShareUrl(mContext: BaseActivity, houseId: String?, doSome: (share: HouseShareVO) -> Unit) {
    mContext.loadingDialog.show()
    mContext.lifecycleScope.launch {
        // A fresh repository per call; the lazy delegate only defers creating it until the request
        // line.
        val service by lazy { HouseOperationRepository() }
        val dto = HouseShareDTO(
            id = houseId,
            user_id = SpUtils.getString(mContext, "fromId", "", "token")
        )

        when (val result = service.houseShare(dto)) {
            is BaseResult.Success -> {
                mContext.loadingDialog.dismiss()
                result.data?.apply(doSome)
            }

            is BaseResult.Error -> {
                mContext.loadingDialog.dismiss()
                result.exception?.errMsg?.let {
                    mContext.showToast(it)
                }
            }
        }
    }

}

/**
 * Same load-then-callback pattern against HouseStoreRepository.share with a caller-built ShareDto.
 * Errors toast the server message, and null data calls nothing.
 */
fun getShareDataNew(mContext: BaseActivity, shareDto: ShareDto, doSome: (share: ShareHouseStoreVO) -> Unit) {
    mContext.loadingDialog.show()
    mContext.lifecycleScope.launch {
        val service by lazy { HouseStoreRepository() }
        when (val result = service.share(shareDto)) {
            is BaseResult.Success -> {
                mContext.loadingDialog.dismiss()
                result.data?.apply(doSome)
            }

            is BaseResult.Error -> {
                mContext.loadingDialog.dismiss()
                result.exception?.errMsg?.let {
                    mContext.showToast(it)
                }
            }
        }
    }
}

/**
 * On start it records the share and schedules finishing every activity, which then happens whether
 * WeChat later reports success, cancel or failure. Cancel is silent. An error prints its stack
 * trace and toasts a hint to check that WeChat is installed, with the error message appended, or
 * nothing when there is none.
 */
fun createShareCallback(mContext: Activity): UMShareListener {
    return object : UMShareListener {
        override fun onResult(platform: SHARE_MEDIA?) {
            mContext.showToast("分享成功", isLong = false)
        }

        override fun onCancel(platform: SHARE_MEDIA?) {
        }

        override fun onError(platform: SHARE_MEDIA?, throwable: Throwable?) {
            throwable?.printStackTrace()
            ToastUtils.show("请检查手机是否安装了微信 ${throwable?.message ?: ""}")
        }

        override fun onStart(platform: SHARE_MEDIA?) {
            ShareTracker.onShare()
            // 延时3秒后关闭所有页面
            Handler().postDelayed({
                finishAllActivities(mContext)
            }, 3000)

        }
    }
}

/**
 * Differs from createShareCallback only in onStart, which just dismisses the given dialog; nothing
 * is tracked and no activity is finished.
 */
fun createHtmlShareListener(mContext: Activity, dialog: Dialog): UMShareListener {
    return object : UMShareListener {
        override fun onResult(platform: SHARE_MEDIA?) {
            mContext.showToast("分享成功", isLong = false)
        }

        override fun onCancel(platform: SHARE_MEDIA?) {

        }

        override fun onError(platform: SHARE_MEDIA?, throwable: Throwable?) {
            throwable?.printStackTrace()
            ToastUtils.show("请检查手机是否安装了微信 ${throwable?.message ?: ""}")
        }

        override fun onStart(platform: SHARE_MEDIA?) {
            dialog.dismiss()
        }
    }
}


/**
 * Shows a WeChat share sheet for a web page. Measuring with 0 for both specs means UNSPECIFIED, so
 * measuredHeight is the layout's natural height and the peek height reveals the whole sheet at
 * once. An empty thumbUrl falls back to the bundled ic_login_white image. The download button is
 * hidden, and content is copied to the clipboard as soon as the sheet opens.
 */
fun showShareDialog(mContext: Activity, url: String?, thumbUrl: String?, title: String?, description: String?, content: String?) {
    val dialog = BottomSheetDialog(mContext)
    var contentView: View = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_qj_share_bill, null)
    contentView.measure(0, 0)
    val mBehavior = dialog.behavior
    mBehavior.peekHeight = contentView.measuredHeight
    dialog.setContentView(contentView)
    dialog.window?.apply {
        (findViewById(R.id.design_bottom_sheet) as View).setBackgroundResource(android.R.color.transparent)
    }
    dialog.show()
    contentView.findViewById<TextView>(R.id.tv_content).text = content

    contentView.findViewById<View>(R.id.tv_share_cancel).setOnClickListener { dialog.cancel() }
    // Both share buttons build the same UMWeb and differ only in target, WEIXIN here and
    // WEIXIN_CIRCLE for moments. The sheet is cancelled before the share starts.
    contentView.findViewById<View>(R.id.tv_share_weixin).setOnClickListener {
        dialog.cancel()
        val web = UMWeb(url)
        web.setTitle(title)//标题
        if (TextUtils2.isEmpty(thumbUrl)) web.setThumb(UMImage(mContext, R.drawable.ic_login_white)) else  //缩略图
            web.setThumb(UMImage(mContext, thumbUrl))
        web.setDescription(description)//描述
        ShareAction(mContext).setPlatform(SHARE_MEDIA.WEIXIN)
            .withText(title)
            .withMedia(web)
            .setCallback(createShareCallback(mContext))
            .share()

    }
    contentView.findViewById<View>(R.id.tv_share_moments).setOnClickListener {
        dialog.cancel()
        val circleimg = UMWeb(url)
        circleimg.setTitle(title);//标题
        if (TextUtils2.isEmpty(thumbUrl)) circleimg.setThumb(UMImage(mContext, R.drawable.ic_login_white)) else  //缩略图
            circleimg.setThumb(UMImage(mContext, thumbUrl))
        circleimg.setDescription(description);//描述
        ShareAction(mContext)
            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
            .withText(title)
            .withMedia(circleimg)
            .setCallback(createShareCallback(mContext))
            .share()

    }
    contentView.findViewById<View>(R.id.tv_share_download).visibility = View.GONE
    BaseUriUtil.copyToClipboard(content, mContext)
}


/**
 * Shares a ready bitmap to WeChat chat or moments, or saves it to the album, using the bitmap both
 * as the image and as its thumbnail. When dto is given, each button sets sharingChannel on that
 * same object (1 chat, 2 moments, 3 save) and logs it.
 */
fun showBitmapShareDialog(activity: Activity, content: String?, bitmap: Bitmap, dto: ShareBehaviorDTO?) {
    val dialog = BottomSheetDialog(activity)
    var contentView: View = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_qj_share_bill, null)
    contentView.measure(0, 0)
    val mBehavior = dialog.behavior
    mBehavior.peekHeight = contentView.measuredHeight
    dialog.setContentView(contentView)
    dialog.window?.apply {
        (findViewById(R.id.design_bottom_sheet) as View).setBackgroundResource(android.R.color.transparent)
    }
    dialog.show()
    contentView.findViewById<TextView>(R.id.tv_content).text = content

    contentView.findViewById<View>(R.id.tv_share_cancel).setOnClickListener { dialog.cancel() }
    contentView.findViewById<View>(R.id.tv_share_weixin).setOnClickListener {
        dialog.cancel()
        val shareImage = UMImage(activity, bitmap)
        //缩略图
        shareImage.setThumb(UMImage(activity, bitmap))
        ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
            .withMedia(shareImage)
            .setCallback(createShareCallback(activity))
            .share()
        // Logged right after share() is called, not on WeChat's result. The cast throws
        // ClassCastException for an Activity that is not a BaseActivity.
        dto?.let {
            it.sharingChannel = 1
            shareBehaviorAdd(activity as BaseActivity, it)
        }
    }
    contentView.findViewById<View>(R.id.tv_share_moments).setOnClickListener {
        dialog.cancel()
        val shareImage = UMImage(activity, bitmap)
        //缩略图
        shareImage.setThumb(UMImage(activity, bitmap))
        ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
            .withMedia(shareImage)
            .setCallback(createShareCallback(activity))
            .share()
        dto?.let { dto ->
            dto.sharingChannel = 2
            shareBehaviorAdd(activity as BaseActivity, dto)
        }
    }

    // Saving ends the flow directly: the album save, toast and tracking run, then every activity
    // is finished before the behavior record is sent.
    contentView.findViewById<View>(R.id.tv_share_download).setOnClickListener {
        dialog.cancel()
        BitmapUtils.saveToAlbum(bitmap)
        activity.showToast("保存成功", isLong = false)
        ShareTracker.onShare()
        finishAllActivities(activity)
        dto?.let { dto ->
            dto.sharingChannel = 3
            // The activities are finishing, so the record is not tied to their lifecycle.
            GlobalScope.launch(Dispatchers.Main) { HouseStoreRepository().shareBehaviorAdd(dto) }
        }
    }
    // A screenshot comes without text: there is nothing to copy then.
    content?.let { BaseUriUtil.copyToClipboard(it, activity) }
}

// 新增分享行为
fun shareBehaviorAdd(mContext: BaseActivity, shareBehaviorDTO: ShareBehaviorDTO) {
    // A fresh repository per call, created inside the coroutine when first used.
    val service by lazy {
        HouseStoreRepository()
    }
    // Fire-and-forget: the result is ignored, and the call is cancelled with the activity's
    // lifecycleScope if the activity is destroyed before it completes.
    mContext.lifecycleScope.launch {
        service.shareBehaviorAdd(shareBehaviorDTO)
    }
}
