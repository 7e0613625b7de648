/*
 * Moves playback only on user drags. Every progress change updates the time label and enables each
 * skip button only when more than timesEnough lies on its side.
 */
package app.util2

import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView
import app.dialog.formatDuration
import app.follow.callback.MediaPlayerController
import kotlin.jvm.internal.Ref

class ProgressSeekListener(private val currentTime: TextView, private val rePlay: ImageButton, private val timesEnough: Int,
                           private val forwardPlay: ImageButton, private val duration: Ref.IntRef) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

        // Programmatic updates, such as onProgress setting the bar, arrive with fromUser false and
        // must not seek the player again.
        if (fromUser) {
            MediaPlayerController.controls.seekTo(progress)
        }
        currentTime.text = formatDuration(durationMillis = progress)
       rePlay.alpha =  if (progress > timesEnough )1f else 0.5f
       // With duration 10000, progress 8000 and timesEnough 5000, rePlay is enabled (8000 > 5000)
       // and forwardPlay is disabled (2000 is not > 5000).
       forwardPlay.alpha =  if (duration.element - progress > timesEnough) 1f else 0.5f
       rePlay.isEnabled = progress > timesEnough
       forwardPlay.isEnabled = duration.element - progress > timesEnough
    }

    /**
    *    没有动
    */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }

}
