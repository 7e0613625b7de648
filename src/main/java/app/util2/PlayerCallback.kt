/*
 * Keeps the seek bar, the time label and the skip buttons in step with MediaPlayerController.
 * Progress updates move the bar, preparation sets its range, and completion resets the view and
 * stops playback.
 */
package app.util2

import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView
import app.dialog.formatDuration
import app.follow.callback.MediaPlayerController
import com.dalmevio.mse.view.qj.PlayView
import kotlin.jvm.internal.Ref

class PlayerCallback(
    private val playView: PlayView, private val duration: Ref.IntRef, private val pbAudio: SeekBar,
    private val timesEnough: Int, private val rePlay: ImageButton, private val forwardPlay: ImageButton, private val currentTime: TextView
) :
    MediaPlayerController.PlaybackListener {
    override fun onProgress(progress: Int) {
        pbAudio.progress = progress
    }

    override fun onPrepared() {
        // 持续时间
         duration.element = MediaPlayerController.controls.getDuration()!!
        // duration is a mutable Ref.IntRef, so any holder of the same ref sees the length written
        // here.
        pbAudio.max = duration.element
        // A clip of 3000 with timesEnough 5000 dims and disables both skip buttons. This class
        // never re-enables them.
        if (duration.element <= timesEnough){
            rePlay.alpha = 0.5f
            forwardPlay.alpha = 0.5f
            rePlay.isEnabled = false
            forwardPlay.isEnabled = false
        }

        currentTime.text = formatDuration(durationMillis = duration.element)
    }

    override fun onCompletion() {
        playView.reset()
        MediaPlayerController.controls.stop()


    }
}
