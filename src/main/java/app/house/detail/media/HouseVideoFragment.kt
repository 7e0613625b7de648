/*
 * Plays the house video held in the fragment arguments and relays the player's start, pause and
 * completion events to an optional callback. initData sets up the player found in the view and
 * sets the full-screen and normal orientations. pausePlayer, startPlayer and releasePlayer let a
 * host drive the player and do nothing while the view is absent.
 */
package app.house.detail.media

import android.content.pm.ActivityInfo
import android.os.Bundle
import app.base.BaseFragment2
import com.dalmevio.mse.entity.vo.house.HouseMediaVO
import com.example.lib_video.JCVideoPlayer
import com.example.lib_video.JCVideoPlayerStandard
import com.taizou.yfsaas.R
import com.taizou.yfsaas.R.id as ViewIds

class HouseVideoFragment constructor(
        houseMediaInfo: HouseMediaVO = HouseMediaVO(),
        var callback: VideoPlayerCallback? = null
) : BaseFragment2() {

    init {
        // Kept in the arguments, which a re-created fragment gets back in place of this default.
        arguments = Bundle().apply { putSerializable("houseMediaInfo", houseMediaInfo) }
    }

    /**
     * The non-null cast throws if no media object is stored under this key.
     */
    private val houseMediaInfo: HouseMediaVO get() = requireArguments().getSerializable("houseMediaInfo") as HouseMediaVO

    interface VideoPlayerCallback {
        fun onCompletion()
        fun onStart()
        fun onPause()
    }


    /**
     * Found through the view on each access, so it is null before the view exists and after it is
     * destroyed.
     */
    private val playerStandard: JCVideoPlayerStandard? get() = view?.findViewById(ViewIds.playerStandard)

    override fun onLazyInit() {
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Requires the view; the callback is read when each event fires, so it can be assigned
        // later.
        playerStandard!!.setUp(houseMediaInfo.videoInfo, 0, object : JCVideoPlayer.PlayerListener {
            override fun onCompletion() {
                callback?.onCompletion()
            }

            override fun onPause() {
                callback?.onPause()
            }

            override fun onStart() {
                callback?.onStart()
            }
        })
        // Set on the player class itself rather than on this instance, so the values also reach
        // any other player that reads these fields.
        JCVideoPlayer.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        JCVideoPlayer.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
    }

    override fun getLayoutId(): Int {
        return R.layout.house_detail_video
    }

    /**
     * All three control methods use a safe call and have no effect when there is no view.
     */
    fun pausePlayer() {
        playerStandard?.pause()
    }

    fun startPlayer() {
        playerStandard?.start()
    }

    fun releasePlayer() {
        playerStandard?.release()
    }
}
