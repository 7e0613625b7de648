/*
 * Drives one shared MediaPlayer and Handler held in the companion object, so every caller controls
 * the same player and its last listener. The playUrl and playUrlAsync methods reset the player,
 * load a source and attach the prepared and completion callbacks. The play method starts playback
 * and posts progressTicker, which reports the position every 100 ms while the player is playing.
 * The release method frees the player and drops any pending ticks. The prepare method adapts an
 * OnPlayListener to PlaybackListener and adds the duration.
 */
package app.follow.callback

import android.media.MediaPlayer
import android.os.Build
import android.os.Handler
import android.util.Log

class MediaPlayerController {

    companion object PlayerControls {
        /**
         * This state is shared by every caller; each playUrl or playUrlAsync call replaces
         * listener, so the earlier listener gets no more callbacks.
         */
        private var mediaPlayer: MediaPlayer? = null
        private var handler: Handler? = null

        private var listener: PlaybackListener? = null

        const val STATE_IDLE = 0
        const val STATE_PLAYING = 1
        const val STATE_PAUSED = 2

        private val completionListener = MediaPlayer.OnCompletionListener { mp ->
            listener?.onCompletion()
        }

        // 播放中每 100ms 回调一次当前进度
        private val progressTicker = object : Runnable {
            // Reposts itself before reporting the position. Once isPlaying is false or null, the
            // chain stops by itself, for example after a pause, a stop or a release.
            override fun run() {
                try {
                    if (isPlaying() == true) {
                        handler!!.postDelayed(this, 100L)
                        mediaPlayer?.let {
                            val position = it.currentPosition
                            listener?.onProgress(position)
                        }
                    }
                } catch (e: Exception) {
                    Log.e("MediaPlayer", e.message!!)
                }

            }
        }

        /**
         * 同步准备指定路径音频的函数
         * @param urlPath 音频文件的路径，默认为空字符串
         */
        fun playUrl(urlPath: String = "", listener: PlaybackListener) {
            MediaPlayerController.listener = listener
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer()
            }
            if (handler == null) {
                // The no-argument Handler binds to the calling thread's Looper, so the ticks run
                // on that thread.
                handler = Handler()
            }
            // The reset returns the player to its idle state, which setDataSource needs even when
            // the player is reused.
            mediaPlayer?.reset()
            mediaPlayer?.setDataSource(urlPath)
            // This prepare call blocks until the source is ready; playUrlAsync is the non-blocking
            // variant.
            mediaPlayer?.prepare()
            mediaPlayer?.setOnPreparedListener { MediaPlayerController.listener?.onPrepared() }
            mediaPlayer?.setOnCompletionListener(completionListener)
        }

        /**
         * 异步准备 URL 网络路径音频的函数
         * @param urlPath 音频文件的 URL 地址
         */
        fun playUrlAsync(urlPath: String = "", listener: PlaybackListener) {
            MediaPlayerController.listener = listener
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer()
            }
            if (handler == null) {
                handler = Handler()
            }

            mediaPlayer?.reset()
            mediaPlayer?.setDataSource(urlPath)
            // The prepareAsync call returns at once, and the listener's onPrepared comes later.
            mediaPlayer?.prepareAsync()
            mediaPlayer?.setOnPreparedListener { MediaPlayerController.listener?.onPrepared() }
            mediaPlayer?.setOnCompletionListener(completionListener)
        }


        /**
         * Creates the player and handler if they are missing, then schedules a tick after 100 ms
         * so the new position is reported if playback is running.
         */
        fun seekTo(progress: Int) {
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer()
            }
            if (handler == null) {
                handler = Handler()
            }
            mediaPlayer?.seekTo(progress)

            handler!!.postDelayed(progressTicker, 100L)

        }
        /**
         * 停止播放并释放播放器的函数
         */
        fun release() {
            try {
                mediaPlayer?.stop()
            } catch (e: IllegalStateException) {
                // stop is not allowed before preparation completes; reset and release still run.
                Log.e("MediaPlayer", "stop failed", e)
            }
            mediaPlayer?.reset()
            mediaPlayer?.release()
            // Setting the player to null makes the next playUrl or playUrlAsync call create a
            // fresh player; the handler is kept.
            mediaPlayer = null
            // Drops pending progressTicker posts so that no tick runs after the release.
            handler?.removeCallbacksAndMessages(null)
        }
        /**
         * 播放的函数
         */
        fun play() {
            mediaPlayer?.start()
            // The handler!! call needs a prior playUrl, playUrlAsync or seekTo call to have
            // created the handler.
            handler!!.postDelayed(progressTicker, 100L)
        }

        /**
         * 暂停播放的函数
         */
        fun pause() {
            mediaPlayer?.pause()
        }

        /**
         * 设置播放速度的函数
         * @param speedStr 浮点格式的播放速度
         */
        fun setSpeed2(speedStr: Float) {
            // The playbackParams property needs API 23; on older versions this method does
            // nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mediaPlayer?.run {
                    // Nothing is done when the requested speed equals the current one, for example
                    // 1.0f to 1.0f.
                    if (playbackParams.speed != speedStr) {
                        when (isPlaying) {
                            true -> {
                                playbackParams = playbackParams.setSpeed(speedStr)
                            }

                            false -> {
                                // Setting a non-zero speed makes the player start, so pause()
                                // keeps a paused player paused.
                                playbackParams = playbackParams.setSpeed(speedStr)
                                pause()
                            }

                        }
                    }
                }
            }
        }

        /**
         * 获取当前播放位置的函数
         * @return 当前播放位置（毫秒）或 null（如果 mediaPlayer 为 null）
         */
        fun getCurrentPosition(): Int? {
            // This getter and the next two return null when no player exists, for example after
            // release.
            return mediaPlayer?.currentPosition
        }

        /**
         * 获取音频时长的函数
         * @return 音频总时长（毫秒）或 null（如果 mediaPlayer 为 null）
         */
        fun getDuration(): Int? {
            return mediaPlayer?.duration
        }

        /**
         * 判断是否正在播放的函数
         * @return 是否正在播放或 null（如果 mediaPlayer 为 null）
         */
        fun isPlaying(): Boolean? {
            return mediaPlayer?.isPlaying
        }

        /** The controls themselves, for the callers that reach them as MediaPlayerController.controls. */
        val controls: PlayerControls
            get() = this

        /**
         * Both start and resume map to play, so each call posts another progressTicker.
         */
        fun start() = play()

        fun resume() = play()

        /**
         * The stop method leaves pending ticks alone; the ticker ends once isPlaying turns false.
         */
        fun stop() {
            mediaPlayer?.stop()
        }

        fun setSpeed(speed: Float) = setSpeed2(speed)

        /** Prepares url asynchronously; the listener gets the duration, the progress and the end. */
        fun prepare(url: String, listener: OnPlayListener) = playUrlAsync(url, object : PlaybackListener {
            // The duration is read at preparation time; it falls back to 0 if the player has been
            // released.
            override fun onPrepared() = listener.onPrepared(getDuration() ?: 0)
            override fun onProgress(position: Int) = listener.onProgress(position)
            override fun onCompletion() = listener.onCompletion()
        })
    }

    /**
     * This listener has the same callbacks as PlaybackListener, except that onPrepared also
     * carries the duration in milliseconds.
     */
    interface OnPlayListener {
        fun onPrepared(duration: Int)
        fun onProgress(position: Int)
        fun onCompletion()
    }

    interface PlaybackListener {
        fun onPrepared()
        fun onProgress(position: Int)
        fun onCompletion()
    }
}
