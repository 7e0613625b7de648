package com.dalmevio.mse.videoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.taizou.yfsaas.R;

/**
 * The app's video player: Android's VideoView with a MediaController bar under it, the video's name
 * over it and a retry view shown by the host when the video fails. Positions are milliseconds;
 * seekBy takes seconds, as the hosts' drag gestures count them.
 */
public class SuperVideoPlayer extends RelativeLayout {

    /** What the player reports to its host. */
    public interface PlayerCallback {
        default void onPlayStart() {
        }

        default void onPlayPause() {
        }

        default void onPlayResume() {
        }

        default void onPlayComplete() {
        }

        default void onError() {
        }

        default void onClose() {
        }

        default void onSwitchPage() {
        }
    }

    private final VideoView videoView;
    private final MediaController controller;
    private final TextView nameView;
    /** Shown by the host over the picture to let the user load the video again. */
    public final TextView retryView;
    private PlayerCallback playerCallback;
    private boolean tracking;
    private boolean started;
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (!tracking) {
                controller.setProgress(videoView.getCurrentPosition(), videoView.getDuration());
            }
            controller.setPlaying(videoView.isPlaying());
            postDelayed(this, 1000);
        }
    };

    public SuperVideoPlayer(Context context) {
        this(context, null);
    }

    public SuperVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xff000000);
        videoView = new VideoView(context);
        LayoutParams videoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoParams.addRule(CENTER_IN_PARENT);
        addView(videoView, videoParams);
        nameView = new TextView(context);
        nameView.setTextColor(0xffffffff);
        nameView.setPadding(16, 8, 16, 8);
        addView(nameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        controller = new MediaController(context);
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        barParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(controller, barParams);
        retryView = new TextView(context);
        retryView.setText(R.string.media_retry);
        retryView.setTextColor(0xffffffff);
        retryView.setGravity(Gravity.CENTER);
        retryView.setVisibility(GONE);
        addView(retryView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        controller.playButton.setOnClickListener(v -> {
            if (controller.getCallback() != null) {
                controller.getCallback().onControllerAction();
            }
            if (videoView.isPlaying()) {
                pausePlay(true);
            } else {
                resume();
            }
        });
        videoView.setOnPreparedListener(mp -> controller.setProgress(videoView.getCurrentPosition(), mp.getDuration()));
        videoView.setOnCompletionListener(mp -> {
            controller.setPlaying(false);
            if (playerCallback != null) {
                playerCallback.onPlayComplete();
            }
            if (controller.getCallback() != null) {
                controller.getCallback().onComplete();
            }
        });
        videoView.setOnErrorListener((MediaPlayer mp, int what, int extra) -> {
            if (playerCallback != null) {
                playerCallback.onError();
            }
            return true;
        });
    }

    public void setVideoName(String name) {
        nameView.setText(name);
    }

    public void setVideoPlayCallback(PlayerCallback callback) {
        playerCallback = callback;
    }

    public void setExpandAndScaleCallback(MediaController.ExpandScaleCallback callback) {
        controller.setExpandScaleCallback(callback);
    }

    /** A player that goes on from another one (false) shows no name over the picture. */
    public void setIsFirst(boolean first) {
        nameView.setVisibility(first ? VISIBLE : GONE);
    }

    /** Loads the video and plays it from the position. */
    public void loadAndPlay(Uri uri, int position) {
        videoView.setVideoURI(uri);
        if (position > 0) {
            videoView.seekTo(position);
        }
        videoView.start();
        started = true;
        controller.setPlaying(true);
        removeCallbacks(ticker);
        post(ticker);
        if (playerCallback != null) {
            playerCallback.onPlayStart();
        }
    }

    public void loadVideo(Context context, Uri uri, int position) {
        loadAndPlay(uri, position);
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    /** Pauses; the bar stays shown when asked. */
    public void pausePlay(boolean showController) {
        videoView.pause();
        controller.setPlaying(false);
        controller.setVisibility(showController || controller.getVisibility() == VISIBLE ? VISIBLE : GONE);
        if (playerCallback != null) {
            playerCallback.onPlayPause();
        }
    }

    private void resume() {
        videoView.start();
        controller.setPlaying(true);
        if (playerCallback != null) {
            playerCallback.onPlayResume();
        }
    }

    /** Plays on from the position, as after the screen comes back. */
    public void resumeFrom(int position) {
        if (!started) {
            return;
        }
        videoView.seekTo(position);
        resume();
    }

    public int getCurrntTime() {
        return videoView.getCurrentPosition();
    }

    public void seekTo(int position) {
        videoView.seekTo(position);
        controller.setProgress(position, videoView.getDuration());
    }

    /** Moves the position by the seconds, forward or back, within the video. */
    public void seekBy(int seconds) {
        int target = Math.max(0, videoView.getCurrentPosition() + seconds * 1000);
        int duration = videoView.getDuration();
        seekTo(duration > 0 ? Math.min(target, duration) : target);
    }

    /** A drag of the position starts: the bar stops following the video until it ends. */
    public void startTracking() {
        tracking = true;
    }

    public void stopTracking() {
        tracking = false;
    }

    public void onSeekStart() {
        startTracking();
    }

    public void onSeekEnd() {
        stopTracking();
    }

    /** Shows the dragged position on the bar. */
    public void updateProgress(int position) {
        controller.setProgress(position, videoView.getDuration());
    }

    /** Fills its parent (true) or goes back to the height it had: the bar's switch follows. */
    public void setBigSmall(boolean big) {
        controller.setBig(big);
        android.view.ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            if (big) {
                setTag(R.id.player, params.height);
                params.height = LayoutParams.MATCH_PARENT;
            } else if (getTag(R.id.player) instanceof Integer) {
                params.height = (Integer) getTag(R.id.player);
            }
            setLayoutParams(params);
        }
    }

    public void release() {
        removeCallbacks(ticker);
        videoView.stopPlayback();
        started = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }
}
