/*
 * Plays one audio file named by the "uri" intent extra and lets the user pause, resume, skip
 * forward or back by a fixed step, or drag a seek bar. onCreate binds the views and then calls
 * initPlayer, which creates the AudioPlayer, starts loading on a background thread and marks
 * playback as started and playing. The button listeners read and seek player.mediaPlayer directly
 * and move the seek bar by hand. The player's position callback keeps the latest value in
 * position, and onPause reports that value with identifying intent extras to a server endpoint
 * once it exceeds 3. onDestroy releases the player.
 */
package com.dalmevio.mse.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalmevio.mse.api.URLParams;
import com.dalmevio.mse.api.UrlManager;
import com.taizou.yfsaas.R;

import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import app.net.request.BaseRequest2;
import app.net.request.FailureCallback;
import app.net.request.SuccessCallback;
import app.net.error.NetworkException;
import app.net.volley.HttpClient;

import java.io.InputStream;
import java.util.HashMap;

public class VoiceActivity extends BaseActivity {

    private static final int FLAG_ON = 1;
    private static final int FLAG_OFF = -1;

    @InjectView(R.id.music_progress)
    public SeekBar musicProgress;
    @InjectView(R.id.back)
    public Button back;
    @InjectView(R.id.btn_online_play)
    public Button btnOnlinePlay;
    @InjectView(R.id.btn_forward)
    public Button btnForward;
    @InjectView(R.id.ll_back)
    public LinearLayout llBack;
    @InjectView(R.id.tv_title)
    public TextView tvTitle;
    @InjectView(R.id.tv_right)
    public TextView tvRight;
    @InjectView(R.id.rl_topcontainer)
    public RelativeLayout rlTopcontainer;
    /**
     * Jump size for the forward and back buttons, in milliseconds, since it is added directly to
     * MediaPlayer positions.
     */
    private int seekStep = 5000;
    private String uri;
    private AudioPlayer player;
    /**
     * started turns true as soon as loading is launched, and playing decides both the toggle icon
     * and whether the next click pauses or resumes.
     */
    private boolean playing = false;
    private boolean started = false;
    /**
     * Holds the last value reported by the AudioPlayer callback, and onPause reads it to decide
     * whether to report and what to report.
     */
    private int position;
    private UrlManager mUrlManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice);
        // Views must be bound first, because initTitleBar, initPlayer and the listeners below all
        // use the injected fields.
        ButterKnife.inject(this);
        loadTokenPrefs();
        initTitleBar(getIntent().getStringExtra("title"));
        initPlayer();
        btnForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int curr = player.mediaPlayer.getCurrentPosition();
                int duration = player.mediaPlayer.getDuration();
                // Duration is not positive while the media is not ready yet, so nothing is moved
                // then.
                if (duration <= 0) {
                    return;
                }
                // Seeking is clamped at the end of the track instead of going past the duration.
                if (curr + seekStep > duration) {
                    player.mediaPlayer.seekTo(duration);
                } else {
                    player.mediaPlayer.seekTo(curr + seekStep);
                }
                // Moves the bar by the step's share of the bar. For example, a step of 5000, a bar
                // max of 100 and a duration of 200000 give 5000*100/200000 = 2 added to the
                // current progress. Integer division turns a step worth less than one bar unit
                // into 0.
                int index = seekStep * musicProgress.getMax() / duration + musicProgress.getProgress();
                musicProgress.setProgress(index);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int curr = player.mediaPlayer.getCurrentPosition();
                int duration = player.mediaPlayer.getDuration();
                // When more than one step has been played, the player and the bar both move back
                // by one step, using the same bar arithmetic as forward but subtracted. Otherwise
                // both are rewound to the start.
                if (curr - seekStep > 0) {
                    int index = musicProgress.getProgress() - seekStep * musicProgress.getMax() / duration;
                    musicProgress.setProgress(index);
                    player.mediaPlayer.seekTo(curr - seekStep);
                } else {
                    player.mediaPlayer.seekTo(0);
                    musicProgress.setProgress(0);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The reference is cleared after release so the player is released only once.
        if (player != null) {
            player.release();
            player = null;
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        // The report is sent only after the reported position exceeds 3. The parameter map starts
        // from URLParams.getURLParams(), gets duration as a string, and copies each of the six
        // optional extras only when it is present.
        if (position > 3) {
            HashMap map = URLParams.getURLParams();
            map.put("duration", position + "");
            if (getIntent().getStringExtra("house_id") != null) {
                map.put("house_id", getIntent().getStringExtra("house_id"));
            }
            if (getIntent().getStringExtra("house_code") != null) {
                map.put("house_code", getIntent().getStringExtra("house_code"));
            }
            if (getIntent().getStringExtra("client_id") != null) {
                map.put("client_id", getIntent().getStringExtra("client_id"));
            }

            if (getIntent().getStringExtra("client_code") != null) {
                map.put("client_code", getIntent().getStringExtra("client_code"));
            }
            if (getIntent().getStringExtra("document_id") != null) {
                map.put("document_id", getIntent().getStringExtra("document_id"));
            }
            if (getIntent().getStringExtra("fk_type") != null) {
                map.put("fk_type", getIntent().getStringExtra("fk_type"));
            }
            // Both callbacks are empty, so the server's answer is ignored, and a NetworkException
            // from enqueue is only printed.
            BaseRequest2 request = HttpClient.getRequest();
            SuccessCallback successCallback = new SuccessCallback() {
                @Override
                public void success(String result) {

                }

                @Override
                public void success(InputStream result, long length) {

                }
            };
            FailureCallback failureCallback = new FailureCallback() {

                @Override
                public void fail(String error) {

                }
            };

            // A new UrlManager is created on each qualifying pause to obtain the endpoint URL.
            mUrlManager = new UrlManager(this);
            try {
                request.enqueue(4098, mUrlManager.recordVoiceTime(), map, successCallback, failureCallback, this);
            } catch (NetworkException e) {
                e.printStackTrace();
            }
        }
    }

    private void initPlayer() {
        uri = getIntent().getStringExtra("uri");

        PlayToggleListener playToggle = new PlayToggleListener();
        btnOnlinePlay.setOnClickListener(playToggle);
        // The player drives the seek bar and passes each position to updatePosition.
        player = new AudioPlayer(musicProgress, position -> updatePosition(position));
        musicProgress.setOnSeekBarChangeListener(new VoiceSeekListener());
        // Setting started here makes the toggle's first click pause playback instead of launching
        // a second load.
        started = true;
        // playUrl runs on its own thread, so onCreate does not wait for the audio to load.
        Thread loader = new Thread(new Runnable() {
            @Override
            public void run() {
                player.playUrl(uri);
            }
        });
        loader.start();
        playing = true;
        btnOnlinePlay.setBackgroundResource(R.drawable.player_pause);

    }

    private void updatePosition(int position) {
        this.position = position;
    }

    /**
     * The loading branch runs only while started is false. Because initPlayer already sets
     * started, later clicks alternate between pause and resume and swap the button icon to match.
     */
    public final class PlayToggleListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (!started) {
                started = true;
                Thread loader = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        player.playUrl(uri);
                    }
                });
                loader.start();
                playing = true;
                btnOnlinePlay.setBackgroundResource(R.drawable.player_pause);
            } else {
                if (playing) {
                    player.pause();
                    playing = false;
                    btnOnlinePlay.setBackgroundResource(R.drawable.player_play);

                } else {
                    player.resume();
                    playing = true;
                    btnOnlinePlay.setBackgroundResource(R.drawable.player_pause);

                }
            }
        }
    }

    public class VoiceSeekListener implements SeekBar.OnSeekBarChangeListener {
        public int seekTarget;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Converts bar progress to milliseconds. For example, progress 50 of a max of 100 on a
            // 200000 duration gives 100000. This also runs for setProgress calls from the buttons,
            // but a seek is applied only when the user releases the thumb.
            seekTarget = progress * player.mediaPlayer.getDuration() / seekBar.getMax();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            player.mediaPlayer.seekTo(seekTarget);
        }
    }
}
