/*
 * Shows the article share sheet and copies the article title to the clipboard. Cancel only closes
 * the sheet. The WeChat option closes it, shares a mini program card through UMeng's ShareAction,
 * and then records the share through shareBehaviorAdd. A single shareBehaviorId, made of four
 * random characters plus the stored fromId, goes into both the card path and the recorded DTO,
 * with sharingChannel set to 1.
 */
package app.share.sheet

import android.view.LayoutInflater
import android.view.View
import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.entity.dto.share.ShareBehaviorDTO
import com.dalmevio.mse.entity.vo.share.ArticleVO
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.taizou.yfsaas.R
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin
import app.util2.BaseUriUtil
import app.file.TextUtils2
import app.share.dialog.shareBehaviorAdd
import app.share.dialog.createShareCallback
import app.wechat.MiniProgramConfig
import app.util2.CommonUtils

/**
 * 显示资讯分享底部弹窗
 */
fun showArticleShareSheet(
    activity: BaseActivity,
    articleVO: ArticleVO,
    shareBehaviorDTO: ShareBehaviorDTO
) {
    val bottomSheetDialog = BottomSheetDialog(activity)
    val view = LayoutInflater.from(activity)
        .inflate(R.layout.dialog_bottom_article_share, null)

    // Measuring with 0, 0 gives an unspecified measure spec, so the peek height is the layout's
    // full natural height.
    view.measure(0, 0)
    bottomSheetDialog.behavior.peekHeight = view.measuredHeight
    bottomSheetDialog.setContentView(view)

    // 设置底部sheet背景透明
    if (bottomSheetDialog.window != null) {
        (bottomSheetDialog.window!!.findViewById<View>(
            R.id.design_bottom_sheet
        )).setBackgroundResource(android.R.color.transparent)
    }

    bottomSheetDialog.show()

    // 设置点击事件
    view.findViewById<View>(R.id.tv_share_cancel).setOnClickListener {
        bottomSheetDialog.cancel()
    }

    view.findViewById<View>(R.id.tv_share_weixin).setOnClickListener {
        bottomSheetDialog.cancel()

        shareArticleToWeixin(activity, articleVO, shareBehaviorDTO)
    }

    // Runs each time the sheet is shown, whichever option is then chosen.
    BaseUriUtil.copyToClipboard(articleVO.title, activity)
}

/**
 * 分享资讯到微信
 */
private fun shareArticleToWeixin(
    activity: BaseActivity,
    articleVO: ArticleVO,
    shareBehaviorDTO: ShareBehaviorDTO
) {
    val basicId = activity.prefs.getString("fromId", "")
    // Example: random part "ab12" and fromId "77" give "ab1277"; with no stored fromId the id is
    // just the four random characters.
    val shareBehaviorId = CommonUtils.randomString(4) + (basicId ?: "")

    // This address omits shareBehaviorId and the source flags; only the path set below carries
    // them.
    val umMin = UMMin(
        "pages/articleAnalysis/ArticleAnalysis?articleId=" + articleVO.articleId
                + "&basicId=" + basicId
    )
    // An empty cover image falls back to the ic_login_white drawable.
    umMin.setThumb(
        if (TextUtils2.isEmpty(articleVO.coverImage))
            UMImage(activity, R.drawable.ic_login_white)
        else
            UMImage(activity, articleVO.coverImage)
    )
    umMin.setTitle(articleVO.title)
    // 小程序路径
    umMin.setPath(
        "pages/articleAnalysis/ArticleAnalysis?articleId=" + articleVO.articleId
                + "&basicId=" + basicId + "&shareBehaviorId=" + shareBehaviorId
                + "&share_source=2&page_source=1"
    )
    // 原始id
    umMin.setUserName(MiniProgramConfig.getUserName())

    ShareAction(activity).withMedia(umMin).setPlatform(SHARE_MEDIA.WEIXIN)
        .setCallback(createShareCallback(activity)).share()

    shareBehaviorDTO.sharingChannel = 1
    shareBehaviorDTO.shareBehaviorId = shareBehaviorId
    shareBehaviorAdd(activity, shareBehaviorDTO)
}
