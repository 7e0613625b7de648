/*
 * Builds an invite screen that shows the user's stored invitation code and a QR code for the
 * install page, and offers several ways to pass that page on. initData wires every control. Back,
 * copy and the two cards use click listeners, while the four share labels use touch listeners that
 * act on press. The mini-program card leads to shareMini, which fetches invite data through a
 * lazily created InsightRepository inside lifecycleScope. It builds a WeChat mini-program share
 * from that data and then records the share through addShareBehavior. The install URL is read once
 * from UrlConfig and feeds both the QR code and each touch handler.
 */
package com.dalmevio.mse.activity.qj.track.share_invite

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.api.UrlConfig
import com.dalmevio.mse.entity.base.BaseRequest
import com.dalmevio.mse.entity.dto.share.ShareBehaviorDTO
import com.example.eallnetwork.client.base.BaseResult
import com.taizou.yfsaas.R
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin
import app.wechat.MiniProgramConfig
import app.customer.insight.InsightRepository
import app.dialog.PrefsStore
import app.util2.BaseUriUtil
import app.dialog.showBlackLoadingDialog
import com.uuzuche.lib_zxing.activity.CodeUtils
import app.share.actions.saveQrCode
import app.share.actions.shareToWeChat
import app.share.actions.shareToWeChatCircle
import app.share.dialog.shareBehaviorAdd as addShareBehavior
import app.share.dialog.createHtmlShareListener
import app.util.ToastUtils
import kotlinx.coroutines.launch

/**
 * Extends BaseVMActivity and supplies its layout through getLayoutId. All wiring happens in
 * initData, while initView and onSetup stay empty.
 */
class ShareInviteCustomerActivity : BaseVMActivity() {

    private fun onBackClicked(activity: Activity, view: View) {
        activity.onBackPressed()
    }

    private fun onCopyClicked(activity: Activity, view: View) {
        // Reads the same "fromId" key that initData shows in invitationCode, so the copied text
        // matches the displayed code.
        BaseUriUtil.copyToClipboard(PrefsStore.getString("fromId"), activity)

        ToastUtils.show(activity, "复制成功")

    }

    /**
     * The share runs on ACTION_DOWN, as soon as the finger touches, not on release. Returning true
     * for every action consumes the whole gesture, so no click handling follows. Alpha 0.6 dims
     * the label while pressed and ACTION_UP or ACTION_CANCEL restores it.
     */
    private fun onWechatTouch(
        activity: Activity,
        openInstallUrl: String,
        view: View,
        event: MotionEvent
    ): Boolean {
        return when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                activity.findViewById<TextView>(R.id.tvWechat).alpha = 0.6f
                shareToWeChat(activity, openInstallUrl)
                true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->{
                activity.findViewById<TextView>(R.id.tvWechat).alpha = 1.0f
                true
            }
            else -> true
        }
    }

    /**
     * Same press and release pattern as onWechatTouch, but it dims tvMoments and shares to WeChat
     * Moments through shareToWeChatCircle.
     */
    private fun onMomentsTouch(
        activity: Activity,
        openInstallUrl: String,
        view: View,
        event: MotionEvent
    ): Boolean {
        return when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                activity.findViewById<TextView>(R.id.tvMoments).alpha = 0.6f
                shareToWeChatCircle(activity, openInstallUrl)
                true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->{
                activity.findViewById<TextView>(R.id.tvMoments).alpha = 1.0f
                true
            }
            else -> true
        }
    }

    /**
     * Same pattern for tvDownload. saveQrCode receives the install URL, not the bitmap shown in
     * imQRCode.
     */
    private fun onDownloadTouch(
        activity: Activity,
        openInstallUrl: String,
        view: View,
        event: MotionEvent
    ): Boolean {
        return when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                activity.findViewById<TextView>(R.id.tvDownload).alpha = 0.6f
                saveQrCode(activity, openInstallUrl)
                true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->{
                activity.findViewById<TextView>(R.id.tvDownload).alpha = 1.0f
                true
            }
            else -> true
        }
    }

    /**
     * Same pattern for tvLink. It copies the install URL itself rather than the invitation code
     * that onCopyClicked copies.
     */
    private fun onLinkTouch(
        activity: Activity,
        openInstallUrl: String,
        view: View,
        event: MotionEvent
    ): Boolean {
        return when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                activity.findViewById<TextView>(R.id.tvLink).alpha = 0.6f
                BaseUriUtil.copyToClipboard(openInstallUrl, activity)
                ToastUtils.show(activity, "复制成功")
                true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->{
                activity.findViewById<TextView>(R.id.tvLink).alpha = 1.0f
                true
            }
            else -> true
        }
    }

    /**
     * Delegates to the shareMini extension on the given activity.
     */
    private fun onShareMiniClicked(activity: Activity, openInstallUrl: String, view: View) {
        activity.shareMini(openInstallUrl)
    }

    private fun onInviteDataClicked(activity: Activity, view: View) {
        val intent = Intent(activity, InviteDataActivity::class.java)
        activity.startActivity(intent)
    }

    /**
     * Lazy, so the repository is created on the first shareMini call and reused by later ones.
     */
    private val apiClient : InsightRepository by lazy { InsightRepository() }

    private fun Activity.shareMini( url: String) {
        // Runs in lifecycleScope, so the request coroutine is cancelled when the activity's
        // lifecycle is destroyed.
        lifecycleScope.launch {
            when (val result = apiClient.inviteMiniUrl(BaseRequest(activity = this@ShareInviteCustomerActivity))) {
                is BaseResult.Success -> {
                    // Only the Success branch dismisses loadingDialog, and it does so before the
                    // share starts.
                    loadingDialog.dismiss()
                    // If data is null, nothing is shared or recorded and no message is shown.
                    result.data?.apply {
                        // inviteUrl serves both as the UMMin web URL and as the mini-program path
                        // set below.
                        val mini = UMMin(inviteUrl)
                        val image = UMImage(this@shareMini, imgUrl)
                        mini!!.setThumb(image)
                        mini!!.setTitle(inviteTitle)
                        mini!!.setPath(inviteUrl)
                        mini!!.setUserName(MiniProgramConfig.getUserName())
                        // This second loading dialog is handed to createHtmlShareListener, which
                        // receives the share callbacks.
                        val dialog: Dialog = showBlackLoadingDialog(this@shareMini, "加载中")
                        ShareAction(this@shareMini)
                                .withMedia(mini)
                                .setPlatform(SHARE_MEDIA.WEIXIN)
                                .setCallback(createHtmlShareListener(this@shareMini, dialog))
                                .share()

                        // The behavior is recorded right after share() is issued, independent of
                        // the callback passed to it. A null shareBehaviorId is sent as an empty
                        // string.
                        addShareBehavior(
                                this@shareMini as BaseActivity,
                                ShareBehaviorDTO(
                                        activity = this@shareMini,
                                        shareBehaviorId = shareBehaviorId?:"",
                                        contentId = 0,
                                        sharingMethod = 2,
                                        sharingChannel = 1,
                                        contentType = 9,
                                )
                        )
                    }
                }
                is BaseResult.Error -> {
                    // A toast appears only when both the exception and its errMsg are non-null;
                    // otherwise the error passes silently.
                    result.exception?.errMsg?.let { ToastUtils.show(this@ShareInviteCustomerActivity, it) }
                }
            }
        }
    }

    /**
     * Lint flags touch listeners that never call performClick, and the four share labels below use
     * such listeners.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun initData() {
        // Captured so each listener lambda can pass the activity explicitly to the handler
        // methods.
        val activity = this

        findViewById<ImageButton>(R.id.ibBack).setOnClickListener { view -> onBackClicked(activity, view) }

        findViewById<TextView>(R.id.invitationCode).text = PrefsStore.getString("fromId")

        findViewById<TextView>(R.id.tvCopy).setOnClickListener { view -> onCopyClicked(activity, view) }

        // Read once here, so the QR image and every share handler use this same string.
        val openInstallUrl = UrlConfig.installH5Url

        // Encodes the URL into a 167 by 167 bitmap with the ic_login_white drawable as its logo.
        val bitmap = CodeUtils.createImage(
            openInstallUrl,
            167,
            167,
            BitmapFactory.decodeResource(resources, R.drawable.ic_login_white))
        findViewById<ImageView>(R.id.imQRCode).setImageBitmap(bitmap)

        // Touch rather than click listeners, so these labels act on press, as onWechatTouch
        // describes.
        findViewById<TextView>(R.id.tvWechat).setOnTouchListener { view, event -> onWechatTouch(activity, openInstallUrl, view, event) }

        findViewById<TextView>(R.id.tvMoments).setOnTouchListener { view, event -> onMomentsTouch(activity, openInstallUrl, view, event) }

        findViewById<TextView>(R.id.tvDownload).setOnTouchListener { view, event -> onDownloadTouch(activity, openInstallUrl, view, event) }

        findViewById<TextView>(R.id.tvLink).setOnTouchListener { view, event -> onLinkTouch(activity, openInstallUrl, view, event) }

        // A plain click listener, so the mini-program share fires on release, unlike the labels
        // above.
        findViewById<ConstraintLayout>(R.id.clShareMini).setOnClickListener { view -> onShareMiniClicked(activity, openInstallUrl, view) }

        findViewById<ConstraintLayout>(R.id.clInviteData).setOnClickListener { view -> onInviteDataClicked(activity, view) }
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun onSetup() {

    }

    /**
     * Supplies the layout that holds every view id looked up in initData.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_share_invite_customer
    }

}
