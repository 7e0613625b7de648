/*
 * Forwards a seek bar's user-driven progress to MediaPlayerController.seekTo as the seek position;
 * touch start and stop do nothing.
 */
package com.dalmevio.mse.activity.qj.follow

import android.widget.SeekBar
import app.follow.callback.MediaPlayerController

class ProgressListener : SeekBar.OnSeekBarChangeListener {
    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {

    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Progress changes made from code are skipped, so setting the bar programmatically never
        // triggers a seek.
        if (fromUser) {
            MediaPlayerController.seekTo(progress)
        }
    }

}
