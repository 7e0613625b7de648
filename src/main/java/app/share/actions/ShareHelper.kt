/*
 * Invite-sharing helpers. They build an invite link from the stored fromId, then do one of three
 * things with it: draw it as a QR code in a layout off screen and save that layout to the photo
 * album, send it as a web card to WeChat friends or Moments through the social share SDK, or open
 * the SMS composer. Each helper that takes the link shows a toast and stops when the link is null.
 */
package app.share.actions

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.dialog.PrefsStore
import app.file.BitmapUtils
import app.share.dialog.createShareCallback
import app.util.showToast
import com.dalmevio.mse.api.UrlConfig
import com.taizou.yfsaas.R
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import org.json.JSONException
import org.json.JSONObject
import com.uuzuche.lib_zxing.activity.CodeUtils
import ui.dimension.dpToPxInt
import app.dialog.captureView

/**
 * 保存屏幕内容为图片，存到相册
 */
fun saveQrCode(mContext: Activity, qrCodeUrl: String?) {
    if (qrCodeUrl == null) {
        mContext.showToast("下载链接生成异常")
        return
    }
    // This drawable is passed to CodeUtils.createImage as the logo bitmap for a 494×494 px QR
    // image.
    val resource = BitmapFactory.decodeResource(mContext.resources, R.drawable.ic_login_white)
    val bitmapQrCode =
        CodeUtils.createImage(
            qrCodeUrl,
            494,
            494,
            resource
        )

    // The layout is inflated with no parent and never attached, so it needs an exact measure and
    // layout before capture or it would have zero size.
    val view =
        LayoutInflater.from(mContext).inflate(R.layout.item_share_qr_code, null, false)
    view.findViewById<ImageView>(R.id.qrCode).setImageBitmap(bitmapQrCode)

    view.measure(
        View.MeasureSpec.makeMeasureSpec(mContext.dpToPxInt(375), View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(mContext.dpToPxInt(440), View.MeasureSpec.EXACTLY)
    )
    view.layout(0, 0, mContext.dpToPxInt(375), mContext.dpToPxInt(440))
    // Only the clDownloadImg subtree is captured, not the whole inflated view.
    val mBitmap = captureView(view.findViewById<ConstraintLayout>(R.id.clDownloadImg))
    BitmapUtils.saveToAlbum(mBitmap)
    mContext.showToast("图片已保存至本地相册")
}

/**
 * 获得邀请链接
 */
fun getInviteLink(): String? {
    val jsonObject = JSONObject()
    try {
        jsonObject.put("virtualPhone", "")
        // This gives a payload such as {"virtualPhone":"","basicId":<fromId>}.
        jsonObject.put("basicId", PrefsStore.getString("fromId"))
        val json = jsonObject.toString()
        val bytes = json.toByteArray()

        // NO_WRAP keeps the code on one line. A payload whose byte length mod 3 is 1 ends in "==",
        // which becomes "--".
        val convertedString: String = String(Base64.encode(bytes, Base64.NO_WRAP))
        // 替换 Base64 填充符
        return UrlConfig.openInstall + convertedString.replace("=", "-")
    } catch (e: JSONException) {
        // The null result makes the callers' null checks show the "下载链接生成异常" toast.
        return null
    }
}

/**
 * 调用手机发短信
 */
fun sendSms(telnum: String, content: String, mContext: Activity) {
    // ACTION_SENDTO with an smsto: URI opens a messaging app addressed to telnum.
    val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$telnum"))
    // Only empty content is rejected, so whitespace-only content still starts the composer.
    if ("" != content) {
        intent.putExtra("sms_body", content)
        mContext.startActivity(intent)
    } else
        mContext.showToast("短信内容为空!")
}

/**
 * 分享至微信朋友圈
 */
fun shareToWeChatCircle(
    mContext: Activity,
    qrCodeContent: String?
) {
    if (qrCodeContent == null) {
        mContext.showToast("下载链接生成异常")
        return
    }
    val umWeb = UMWeb(qrCodeContent)
    umWeb.title = "点击使用安居通APP"
    umWeb.setThumb(UMImage(mContext, R.drawable.ic_login_white))
    umWeb.description = "我正在使用安居通买卖房源,赶紧跟我一起来体验!"
    // Builds the same card as shareToWeChat and differs only in its WEIXIN_CIRCLE target.
    ShareAction(mContext).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
        .withText("点击使用安居通APP")
        .withMedia(umWeb)
        .setCallback(createShareCallback(mContext))
        .share()
}

/**
 * 分享至微信好友
 */
fun shareToWeChat(mContext: Activity, qrCodeContent: String?) {
    if (qrCodeContent == null) {
        mContext.showToast("下载链接生成异常")
        return
    }
    val umWeb = UMWeb(qrCodeContent)
    umWeb.title = "点击使用安居通APP"
    umWeb.setThumb(UMImage(mContext, R.drawable.ic_login_white))
    umWeb.description = "我正在使用安居通买卖房源,赶紧跟我一起来体验!"
    // This sends to a WeChat friend chat, and createShareCallback handles the share result.
    ShareAction(mContext).setPlatform(SHARE_MEDIA.WEIXIN)
        .withText("点击使用安居通APP")
        .withMedia(umWeb)
        .setCallback(createShareCallback(mContext))
        .share()
}
