/*
 * Wraps an inflated progress layout around one MediaPlayer held in a static field, which every
 * instance shares: a second view reuses the same player, and a release from any instance nulls it
 * for all. The constructor sizes and colors the layout from the entity and, when a URI is given,
 * prepares and starts playback asynchronously. Once the player is prepared, updateProgressUi sizes
 * the seek bar to the duration and starts a one-second ticker through the handler, which moves the
 * bar and the elapsed-time label until the player is gone. Dragging the bar pauses those updates,
 * and the player seeks when the drag ends.
 */
package app.form.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.dalmevio.mse.entity.DetailDataEntity;
import com.taizou.yfsaas.R;

import ui.dimension.DimensionKt;
import app.file.TextUtils2;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class AudioPlayerView implements SeekBar.OnSeekBarChangeListener {
    public static MediaPlayer player;
    private Context context;
    public TextView startTime;
    public TextView endTime;
    public SeekBar seekBar;
    public View view;
    public RelativeLayout progressLayout;

    public View getView() {
        return view;
    }

    /**
     * Each run sends one empty message to the handler and reposts itself one second later, so it
     * keeps ticking until removed; updateProgressUi removes it before posting so that only one
     * loop runs.
     */
    public Runnable progressUpdater = new Runnable() {

        @Override
        public void run() {
            Message m = Message.obtain();
            handler.sendMessage(m);
            handler.postDelayed(progressUpdater, 1000);
        }
    };

    /**
     * True between onStartTrackingTouch and onStopTrackingTouch, so the ticker stops overwriting
     * the bar while the user drags it.
     */
    public boolean tracking = false;

    public Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // A null player means release has run; removing the runnable here also ends its repost
            // loop.
            if (player == null) {
                AudioPlayerView.this.handler.removeCallbacks(progressUpdater);
                return;
            }

            if (!AudioPlayerView.this.tracking) {
                AudioPlayerView.this.seekBar.setProgress(player.getCurrentPosition());
                updateTimeText();
            }
        }

        ;
    };

    public AudioPlayerView(Context context, DetailDataEntity item) {
        this.context = context;
        view = View.inflate(context, R.layout.widget_progress, null);
        startTime = (TextView) view.findViewById(R.id.starttime);
        progressLayout = (RelativeLayout) view.findViewById(R.id.rl_progress);
        seekBar = (SeekBar) view.findViewById(R.id.seekBar);

        if (player == null)
            player = new MediaPlayer();
        // Entity sizes are converted from dp. Width applies for any positive value, but height
        // only above 40, so smaller heights keep the layout's own height.
        if (item.getWidth() > 0) {
            ViewGroup.LayoutParams params = progressLayout.getLayoutParams();
            params.width = DimensionKt.dpToPx(context, item.getWidth());
            progressLayout.setLayoutParams(params);
        }
        if (item.getHeight() > 40) {
            ViewGroup.LayoutParams params = progressLayout.getLayoutParams();
            params.height = DimensionKt.dpToPx(context, item.getHeight());
            progressLayout.setLayoutParams(params);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            applyColors(seekBar, item.getSecondaryProgress_color(), item.getProgress_color());
        }
        // Only strings starting with '#' reach Color.parseColor, which throws
        // IllegalArgumentException on text it cannot parse.
        if (!TextUtils2.isEmpty(item.getBackground_color()) && item.getBackground_color().startsWith("#")) {
            progressLayout.setBackgroundColor(Color.parseColor(item.getBackground_color()));
        }
        endTime = (TextView) view.findViewById(R.id.endtime);
        seekBar.setOnSeekBarChangeListener(this);
        if (!TextUtils2.isEmpty(item.getUri()))
            prepareAudio(item.getUri());
    }

    @RequiresApi(api = 16)
    public void applyColors(SeekBar seekBar, String primaryColor, String accentColor) {
        Drawable progressDrawable;
        // Tints layer 0 with the first color, and layer 2 plus the thumb with the second, so the
        // progress drawable must be a LayerDrawable with at least three layers; a non-empty color
        // string that parseColor cannot read throws.
        LayerDrawable ld = (LayerDrawable) seekBar.getProgressDrawable();
        if (!TextUtils2.isEmpty(primaryColor)) {
            progressDrawable = ld.getDrawable(0);
            progressDrawable.setColorFilter(Color.parseColor(primaryColor), PorterDuff.Mode.SRC_ATOP);
        }
        if (!TextUtils2.isEmpty(accentColor)) {
            progressDrawable = ld.getDrawable(2);
            progressDrawable.setColorFilter(Color.parseColor(accentColor), PorterDuff.Mode.SRC_ATOP);
            Drawable thumb = seekBar.getThumb();
            thumb = seekBar.getThumb();
            thumb.setColorFilter(Color.parseColor(accentColor), PorterDuff.Mode.SRC_ATOP);
        }
        seekBar.invalidate();
    }

    private void prepareAudio(final String filePath) {
        try {
            // If the shared player is already playing, for example started by an earlier instance,
            // it is not reset; this view only syncs its bar and labels and joins the ticker.
            if (player.isPlaying()) {
                updateProgressUi();
                return;
            }
            player.reset();
            player.setDataSource(filePath);
            player.prepareAsync();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback starts only once the asynchronous prepare completes;
                    // refreshProgress then reads the duration to size the bar.
                    mp.start();
                    refreshProgress(AudioPlayerView.this);
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    player.start();
                    player.setLooping(true);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Bar units are milliseconds: max is the duration and progress is the current position, so
     * onStopTrackingTouch can pass the progress straight to seekTo.
     */
    private void updateProgressUi() {
        seekBar.setProgress(player.getCurrentPosition());
        seekBar.setMax(player.getDuration());
        String time = formatTime(player.getDuration());
        endTime.setText(time);
        updateTimeText();
        handler.removeCallbacks(progressUpdater);
        handler.post(progressUpdater);
    }

    /**
     * Rounds to whole seconds half-up before formatting: 61500 ms gives 61.5, which rounds to 62,
     * becomes 62000 ms and prints 01:02. UTC keeps the device's zone offset out of the epoch-based
     * Date.
     */
    private String formatTime(int time) {
        float fTime = time / 1000f;
        BigDecimal decimal = new BigDecimal(fTime);
        int scale = decimal.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
        time = scale * 1000;
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }

    public void start() {
        if (player != null)
            player.start();
    }

    public void pause() {
        if (player != null)
            player.pause();
    }

    /**
     * Stops and resets before releasing. Clearing the shared field then lets the next constructor
     * create a new player and makes a pending handler tick stop itself.
     */
    public void release() {
        if (player != null) {
            player.stop();
            player.reset();
            player.release();
            player = null;
            handler.removeCallbacks(progressUpdater);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        updateTimeText();
    }

    /**
     * Reads the player's position, so the player must not have been released.
     */
    public void updateTimeText() {
        String time = formatTime(player.getCurrentPosition());
        startTime.setText(time);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        tracking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        tracking = false;
        // Seeks only when the drag ends, not on every move; the progress is already in
        // milliseconds.
        player.seekTo(seekBar.getProgress());
        updateTimeText();
    }

    /**
     * 调用此方法重新刷新播放进度显示的数据
     *
     * @param audioViewHolder 播放器视图对象
     */
    public static void refreshProgress(AudioPlayerView audioViewHolder) {
        audioViewHolder.updateProgressUi();
    }
}
