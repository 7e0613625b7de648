package app.share.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.dialog.ShareClipboardUtils
import app.dialog.ToastUtils
import app.file.BitmapUtils
import app.file.DensityUtils
import app.file.TextUtils2
import app.net.store.api.HouseStoreRepository
import app.track.ShareTracker
import app.util.SpUtils
import app.util.finishAllActivities
import app.util.showToast
import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.dto.HouseShareDTO
import com.dalmevio.mse.entity.dto.ShareDto
import com.dalmevio.mse.entity.dto.share.ShareBehaviorDTO
import com.dalmevio.mse.entity.vo.house.HouseShareVO
import com.dalmevio.mse.entity.vo.share.ShareHouseStoreVO
import com.example.eallnetwork.client.base.BaseResult
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.taizou.yfsaas.R
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import house.operation.api.HouseOperationRepository
import kotlinx.coroutines.launch

fun getHouseShareUrl(mContext: BaseActivity, houseId: String?, doSome: (share: HouseShareVO) -> Unit) {
    mContext.loadingDialog.show()
    mContext.lifecycleScope.launch {
        // A new repository is built on each call, inside the coroutine.
        val service by lazy { HouseOperationRepository() }
        val dto = HouseShareDTO(
            houseId = houseId,
            fromId = SpUtils.getString(mContext, "fromId", "", "token")
        )

        when (val result = service.houseShare(dto)) {
            is BaseResult.Success -> {
                mContext.loadingDialog.dismiss()
                // Null data skips doSome, but the loading dialog is still dismissed.
                result.data?.apply(doSome)
            }

            is BaseResult.Error -> {
                mContext.loadingDialog.dismiss()
                // An error without a message closes the loading dialog silently.
                result.exception?.errMsg?.let {
                    mContext.showToast(it)
                }
            }
        }
    }

}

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

fun createShareCallback(mContext: Activity): UMShareListener {
    return object : UMShareListener {
        override fun onResult(p0: SHARE_MEDIA?) {
            mContext.showToast("分享成功", isLong = false)
        }

        override fun onCancel(p0: SHARE_MEDIA?) {
        }

        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
            p1?.printStackTrace()
            ToastUtils.showText("请检查手机是否安装了微信 ${p1?.message ?: ""}")
        }

        override fun onStart(p0: SHARE_MEDIA?) {
            // This fires when sharing begins, not when it succeeds. The three-second close below
            // therefore also runs after a later cancel or error.
            ShareTracker.onShare()
            // 延时3秒后关闭所有页面
            Handler().postDelayed({
                // Every activity is finished, so the calling screen must not expect to get control
                // back after a share.
                finishAllActivities(mContext)
            }, 3000)

        }
    }
}

fun createHtmlShareListener(mContext: Activity, dialog: Dialog): UMShareListener {
    return object : UMShareListener {
        override fun onResult(p0: SHARE_MEDIA?) {
            mContext.showToast("分享成功", isLong = false)
        }

        override fun onCancel(p0: SHARE_MEDIA?) {

        }

        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
            p1?.printStackTrace()
            ToastUtils.showText("请检查手机是否安装了微信 ${p1?.message ?: ""}")
        }

        override fun onStart(p0: SHARE_MEDIA?) {
            // This only closes the sheet when sharing starts. Unlike createShareCallback, it
            // neither tracks the share nor finishes activities.
            dialog.dismiss()
        }
    }
}


fun showShareDialog(mContext: Activity, url: String?, thumbUrl: String?, title: String?, description: String?, content: String?) {
    val dialog = BottomSheetDialog(mContext)
    var contentView: View = LayoutInflater.from(mContext).inflate(R.layout.dialog_bottom_qj_share_bill, null)
    // Measuring with 0 for both specs means UNSPECIFIED, so measuredHeight is the layout's full
    // natural height before the view is attached.
    contentView.measure(0, 0)
    val mBehavior = dialog.behavior
    mBehavior.peekHeight = DensityUtils.dp2px(contentView.measuredHeight)
    dialog.setContentView(contentView)
    // The sheet container's default background is cleared so only the inflated layout's own
    // background shows.
    dialog.window?.apply {
        (findViewById(R.id.design_bottom_sheet) as View).setBackgroundResource(android.R.color.transparent)
    }
    dialog.show()
    contentView.findViewById<TextView>(R.id.tv_content).text = content

    contentView.findViewById<View>(R.id.tv_share_cancel).setOnClickListener { dialog.cancel() }
    contentView.findViewById<View>(R.id.tv_share_weixin).setOnClickListener {
        dialog.cancel()
        val web = UMWeb(url)
        web.setTitle(title)//标题
        // An empty thumbUrl falls back to the bundled drawable as the thumbnail.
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
    // A link share has no bitmap to save, so the album option is hidden.
    contentView.findViewById<View>(R.id.tv_share_download).visibility = View.GONE
    // The content is copied as soon as the sheet opens, so it lands on the clipboard even if the
    // user cancels.
    ShareClipboardUtils.copy(mContext, content)
}


fun showBitmapShareDialog(activity: Activity, content: String?, bitmap: Bitmap, dto: ShareBehaviorDTO?) {
    val dialog = BottomSheetDialog(activity)
    var contentView: View = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_qj_share_bill, null)
    contentView.measure(0, 0)
    val mBehavior = dialog.behavior
    mBehavior.peekHeight = DensityUtils.dp2px(contentView.measuredHeight)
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
        dto?.let {
            // The channel codes are 1 for WeChat chat, 2 for Moments and 3 for saving to the
            // album. Each is recorded right after share() is called, before any result arrives.
            it.sharingChannel = 1
            // When dto is non-null, activity must be a BaseActivity, or this cast throws.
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

    contentView.findViewById<View>(R.id.tv_share_download).setOnClickListener {
        dialog.cancel()
        BitmapUtils.saveToAlbum(bitmap)
        activity.showToast("保存成功", isLong = false)
        ShareTracker.onShare()
        // Saving to the album finishes all activities at once, without the three-second wait used
        // by the share paths.
        finishAllActivities(activity)
        dto?.let { dto ->
            dto.sharingChannel = 3
            shareBehaviorAdd(activity as BaseActivity, dto)
        }
    }
    ShareClipboardUtils.copy(activity, content)
}

// 新增分享行为
fun shareBehaviorAdd(mContext: BaseActivity, shareBehaviorDTO: ShareBehaviorDTO) {
    val service by lazy {
        HouseStoreRepository()
    }
    mContext.lifecycleScope.launch {
        // The result is ignored, so a failed behavior record shows nothing to the user.
        service.shareBehaviorAdd(shareBehaviorDTO)
    }
}
