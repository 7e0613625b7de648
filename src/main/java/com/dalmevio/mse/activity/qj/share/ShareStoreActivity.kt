/*
 * Shows a share screen for a house store that arrives in the launching intent. From it the user
 * can share the store to WeChat as a mini program, share a web link to Moments, save the QR image,
 * copy the stored invitation code, or fetch and share an invite mini program. initView fills
 * shareHouseStore and shareUrl, and the handlers that initData sets up read both fields later. All
 * sharing goes through the UMeng ShareAction. shareMini first asks InsightRepository for invite
 * data inside lifecycleScope.
 */
package com.dalmevio.mse.activity.qj.share

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.activity.qj.track.share_invite.InviteDataActivity
import com.dalmevio.mse.entity.base.BaseRequest
import com.dalmevio.mse.entity.vo.share.ShareHouseStoreVO
import com.example.eallnetwork.client.base.BaseResult
import com.taizou.yfsaas.R
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin
import com.umeng.socialize.media.UMWeb
import app.dialog.PrefsStore
import app.util2.BaseUriUtil
import app.dialog.showBlackLoadingDialog
import app.util.showToast
import app.util.loadImage
import app.file.BitmapUtils
import app.file.TextUtils2
import app.customer.insight.InsightRepository
import app.share.dialog.createHtmlShareListener
import app.share.dialog.createShareCallback
import com.taizou.yfsaas.R.id as ViewIds
import app.wechat.MiniProgramConfig
import kotlinx.coroutines.launch

class ShareStoreActivity : BaseVMActivity() {
    /**
     * Built on first use, and only shareMini uses it, so nothing is created until the invite panel
     * is tapped.
     */
    private val repository by lazy {
        InsightRepository()
    }
    /**
     * Stays null until initView reads the intent extra, which is why the share methods reach it
     * through safe calls.
     */
    private var shareHouseStore: ShareHouseStoreVO? = null
    private val TAG = "ShareStoreActivity"
    /**
     * Holds the store url only when it starts with "http". A null value makes shareWebToMoments
     * show a toast and stop.
     */
    private var shareUrl: String? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_share_store
    }

    /**
     * Nothing is observed; every result here is handled inline.
     */
    override fun initObserver() {
    }

    /**
     * 分享网页类型动态到朋友圈
     */
    private fun shareWebToMoments() {
        if (shareUrl == null) {
            showToast("链接生成异常")
            return
        }
        val web = UMWeb(shareUrl)
        web.title = "点击使用安居通APP" // 标题
        web.setThumb(UMImage(this, R.drawable.ic_login_white)) // 缩略图
        web.description = "我正在使用安居通买卖房源,赶紧跟我一起来体验!"//描述
        ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE) //传入平台
            .withText("点击使用安居通APP") //分享内容
            .withMedia(web)
            .setCallback(createShareCallback(this))//回调监听器
            .share()
    }


    /* 分享小程序
    */
    private fun shareMiniProgram() {
        // Every field comes from shareHouseStore.action. The same applets url serves both as the
        // mini program url and as its page path set below.
        val umMin = UMMin(shareHouseStore?.action?.house_applets_url)
        // Uses the bundled drawable as the thumbnail when house_app_image is empty, and the remote
        // image otherwise.
        umMin.setThumb(if (TextUtils2.isEmpty(shareHouseStore?.action?.house_app_image)) UMImage(
            this,
            R.drawable.ic_login_white
        ) else UMImage(this, shareHouseStore?.action?.house_app_image))  //可选择传入网络或本地图片
        umMin.title = shareHouseStore?.action?.house_title
        umMin.description = shareHouseStore?.action?.house_describe
        umMin.setPath(shareHouseStore?.action?.house_applets_url)
        // This user name picks which WeChat mini program opens.
        umMin.setUserName(MiniProgramConfig.getUserName())
        ShareAction(this)
            .withMedia(umMin)
            .setPlatform(SHARE_MEDIA.WEIXIN)
            .setCallback(createShareCallback(this))
            .share()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The caller must put a ShareHouseStoreVO under "shareBillVO"; the cast to a non-null type
        // fails without it.
        val shareBillVO = intent.getSerializableExtra("shareBillVO") as ShareHouseStoreVO
        shareHouseStore = shareBillVO

        // The condition lets through only urls that begin with "http". Any other url, including an
        // empty one, leaves shareUrl null.
        shareUrl = if (shareHouseStore?.url?.isNotEmpty() == true && shareHouseStore?.url?.startsWith(
                "http"
            ) == true) {
            shareHouseStore?.url?.substring(shareHouseStore?.url?.indexOf("http") ?: 0)
        } else {
            null
        }
        Log.i(TAG, "initData:$shareUrl ")
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initData() {
        findViewById<ImageButton>(ViewIds.ibBack)
            .setOnClickListener { onBackPressed() }

        // The invitation code is the "fromId" preference, and the copy button puts the same value
        // on the clipboard.
        findViewById<TextView>(ViewIds.invitationCode).text = PrefsStore.getString("fromId")
        findViewById<TextView>(ViewIds.tvCopy).setOnClickListener {
            BaseUriUtil.copyToClipboard(PrefsStore.getString("fromId"), this)
            showToast("复制成功", isLong = false)
        }

        val imQRCode = findViewById<ImageView>(ViewIds.imQRCode)
        // Loads the QR image from house_app_url, with the bundled drawable in both fallback slots.
        // The download button saves the image from this same url.
        imQRCode.loadImage(this, shareHouseStore?.action?.house_app_url, R.drawable.ic_login_white, R.drawable.ic_login_white)

        val tvWechat = findViewById<TextView>(ViewIds.tvWechat)
        // Sharing starts on the press, not on release. Returning true claims the whole gesture, so
        // ACTION_UP or ACTION_CANCEL reaches this listener and restores the alpha.
        tvWechat.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    findViewById<TextView>(ViewIds.tvWechat).alpha = 0.6F
                    shareMiniProgram()
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    findViewById<TextView>(ViewIds.tvWechat).alpha = 1F
                }
            }
            true
        }

        val tvMoments = findViewById<TextView>(ViewIds.tvMoments)
        // Uses the same press-to-share pattern as tvWechat. When shareUrl is null, the press only
        // shows the error toast.
        tvMoments.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    findViewById<TextView>(ViewIds.tvMoments).alpha = 0.6F
                    shareWebToMoments()
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    findViewById<TextView>(ViewIds.tvMoments).alpha = 1F
                }
            }
            true
        }

        val tvDownload = findViewById<TextView>(ViewIds.tvDownload)
        // Works like the share buttons, except that the press saves the image instead of sharing.
        tvDownload.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    findViewById<TextView>(ViewIds.tvDownload).alpha = 0.6F
                    // 保存图片到系统
                    BitmapUtils.saveImage(this, shareHouseStore?.action?.house_app_url)
                    showToast("保存成功", isLong = false)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    findViewById<TextView>(ViewIds.tvDownload).alpha = 1F
                }
            }
            true
        }

        val clShareMini = findViewById<ConstraintLayout>(ViewIds.clShareMini)
        // Unlike the buttons above, this share does not use shareHouseStore. It fetches fresh
        // invite data from the server each time.
        clShareMini.setOnClickListener {
            shareMini()
        }

        val clInviteData = findViewById<ConstraintLayout>(ViewIds.clInviteData)
        clInviteData.setOnClickListener {
            // Opens InviteDataActivity without any extras.
            startActivity(Intent(this, InviteDataActivity::class.java))
        }
    }

    private fun shareMini() {
        // The request runs in lifecycleScope, so it is cancelled if the activity is destroyed
        // before it returns.
        lifecycleScope.launch {
            when (val result = repository.inviteMiniUrl(BaseRequest(this@ShareStoreActivity))) {
                is BaseResult.Success -> {
                    // This dismisses the activity's loadingDialog property. The local dialog
                    // declared below is a separate one, and it is handed to
                    // createHtmlShareListener.
                    loadingDialog.dismiss()
                    // A success whose data is null shares nothing and gives no feedback.
                    result.data?.let { data ->
                        val umMin = UMMin(data.inviteUrl)
                        // The thumbnail always comes from the returned imgUrl, with no local
                        // fallback as in shareMiniProgram.
                        umMin.setThumb(UMImage(this@ShareStoreActivity, data.imgUrl))  //可选择传入网络或本地图片
                        umMin.title = data.inviteTitle
                        umMin.setPath(data.inviteUrl)
                        umMin.setUserName(MiniProgramConfig.getUserName())
                        val loadingDialog =
                            showBlackLoadingDialog(this@ShareStoreActivity, "加载中")
                        ShareAction(this@ShareStoreActivity)
                            .withMedia(umMin)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(
                                createHtmlShareListener(
                                    this@ShareStoreActivity,
                                    loadingDialog
                                )
                            )
                            .share()
                    }
                }
                is BaseResult.Error -> {
                    // The user sees a toast only when the error carries a message; otherwise the
                    // failure passes silently.
                    result.exception?.errMsg?.let {
                        this@ShareStoreActivity.showToast(it)
                    }
                }
            }
        }
    }
}
