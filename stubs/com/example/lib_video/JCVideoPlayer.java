// Stand-in for the app's video player module lib_video (a local copy of JieCaoVideoPlayer, no library
// anywhere): plays a URL in Android's VideoView and reports start, pause and completion.
package com.example.lib_video;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class JCVideoPlayer extends FrameLayout {
    public interface PlayerListener {
        void onCompletion();

        void onPause();

        void onStart();
    }

    public interface PlayStateListener {
        void onPause();

        void onComplete();

        void onStart();
    }

    /** The requested screen orientations (ActivityInfo values) in full screen and back in the page. */
    public static int FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
    public static int NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    protected final VideoView videoView;
    private PlayerListener listener;

    public JCVideoPlayer(Context context) {
        this(context, null);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onStateChanged(false);
                if (listener != null) listener.onCompletion();
            }
        });
    }

    /** Loads the video at url; screen is the layout it shows in (0 in a page, 3 as a small window). */
    public void setUp(String url, int screen, PlayerListener listener) {
        this.listener = listener;
        videoView.setVideoURI(Uri.parse(url));
    }

    public void setUp(String url, int screen, final PlayStateListener listener) {
        setUp(url, screen, new PlayerListener() {
            @Override
            public void onCompletion() {
                listener.onComplete();
            }

            @Override
            public void onPause() {
                listener.onPause();
            }

            @Override
            public void onStart() {
                listener.onStart();
            }
        });
    }

    public void start() {
        videoView.start();
        onStateChanged(true);
        if (listener != null) listener.onStart();
    }

    /** Pauses a playing video; a stopped one stays as it is. */
    public void pause() {
        if (!videoView.isPlaying()) return;
        videoView.pause();
        onStateChanged(false);
        if (listener != null) listener.onPause();
    }

    public void release() {
        videoView.stopPlayback();
        onStateChanged(false);
    }

    protected boolean isPlaying() {
        return videoView.isPlaying();
    }

    /** For the controls of a subclass to follow playing and stopping. */
    protected void onStateChanged(boolean playing) {
    }
}
