package com.dalmevio.mse.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.taizou.yfsaas.R;

import java.util.Locale;

/**
 * The control bar under SuperVideoPlayer's picture: play/pause, the position bar, the time and the
 * full-screen switch. What the user does on it goes to the ExpandScaleCallback.
 */
public class MediaController extends LinearLayout {

    /** A drag of the position bar: it starts, moves to a position, and stops. */
    public enum PlayState {
        START, PROGRESS, STOP
    }

    /**
     * What the bar asks of its host. The two forms the app's hosts implement stand for the same
     * requests: the bar calls onPlayProgress and onPausePlay, which hand on to the other forms.
     */
    public interface ExpandScaleCallback {
        void onExpand();

        void onShrink();

        default void onPlayProgress(PlayState state, int position) {
            onProgressChanged(state, position);
        }

        default void onProgressChanged(PlayState state, int position) {
        }

        default void onPausePlay() {
            onPauseRequest();
        }

        default void onPauseRequest() {
        }

        /** The play button was pressed. */
        default void onControllerAction() {
        }

        default void onComplete() {
        }
    }

    final TextView playButton;
    final SeekBar progressBar;
    final TextView timeView;
    final TextView expandButton;
    private ExpandScaleCallback callback;
    private boolean big;

    public MediaController(Context context) {
        this(context, null);
    }

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0x99000000);
        playButton = label(context, R.string.media_play);
        addView(playButton);
        progressBar = new SeekBar(context);
        addView(progressBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        timeView = label(context, 0);
        addView(timeView);
        expandButton = label(context, R.string.media_expand);
        addView(expandButton);
        expandButton.setOnClickListener(v -> {
            if (callback != null) {
                if (big) {
                    callback.onShrink();
                } else {
                    callback.onExpand();
                }
            }
        });
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && callback != null) {
                    callback.onPlayProgress(PlayState.PROGRESS, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (callback != null) {
                    callback.onPlayProgress(PlayState.START, seekBar.getProgress());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (callback != null) {
                    callback.onPlayProgress(PlayState.STOP, seekBar.getProgress());
                }
            }
        });
    }

    private static TextView label(Context context, int text) {
        TextView view = new TextView(context);
        view.setTextColor(0xffffffff);
        view.setPadding(16, 8, 16, 8);
        if (text != 0) {
            view.setText(text);
        }
        return view;
    }

    public void setExpandScaleCallback(ExpandScaleCallback callback) {
        this.callback = callback;
    }

    ExpandScaleCallback getCallback() {
        return callback;
    }

    /** Shows the switch as "shrink" when the player fills the screen. */
    public void setBig(boolean big) {
        this.big = big;
        expandButton.setText(big ? R.string.media_shrink : R.string.media_expand);
    }

    public void setPlaying(boolean playing) {
        playButton.setText(playing ? R.string.media_pause : R.string.media_play);
    }

    /** Position and length in milliseconds. */
    public void setProgress(int position, int duration) {
        progressBar.setMax(Math.max(duration, 0));
        progressBar.setProgress(position);
        timeView.setText(format(position) + "/" + format(duration));
    }

    static String format(int millis) {
        int seconds = Math.max(millis, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
