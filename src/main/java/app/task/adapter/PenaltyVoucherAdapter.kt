/*
 * Binds each URL string to a page showing either an image or a video player. Both views are hidden
 * first, so a recycled holder never shows both. A URL whose extension contains any listed image
 * extension loads as an image, and anything else is set up as a video.
 */
package app.task.adapter

import android.content.pm.ActivityInfo
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.util.loadImage
import com.example.lib_video.JCVideoPlayer
import com.example.lib_video.JCVideoPlayerStandard
import com.taizou.yfsaas.R
import app.util.visible
import app.util.gone

class PenaltyVoucherAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.house_detail_video) {
    private val imageExtensions = arrayListOf("jpg", "jpeg", "png", "gif", "bmp", "x-ms-bmp", "webp")

    override fun convert(holder: BaseViewHolder, item: String) {
        // Takes the text after the last dot, ignoring any query string, so "a/b.JPG?x=1" gives
        // "jpg". A URL with no dot gives an empty string, matches nothing and plays as video.
        val urlLower = item.split("?")[0].substringAfterLast(".", "").lowercase()
        val isImage = imageExtensions.filter { urlLower.contains(it) }

        val image = holder.getView<ImageView>(R.id.pagerPhoto).also { it.gone() }
        val video = holder.getView<JCVideoPlayerStandard>(R.id.playerStandard).also { it.gone() }

        if (isImage.isEmpty()) {
            video.visible()
            video.setUp(item, 3, MediaPlayerCallback())
            // These are set through the class rather than this player, so they apply to every
            // player.
            JCVideoPlayer.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            JCVideoPlayer.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        } else {
            image.visible()
            image.loadImage(context, item)
        }
    }

    private class MediaPlayerCallback : JCVideoPlayer.PlayStateListener {
        override fun onPause() {}

        override fun onComplete() {}

        override fun onStart() {}
    }
}
