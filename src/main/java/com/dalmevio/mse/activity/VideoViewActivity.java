/*
 * Plays one video whose address, title and start position arrive as intent extras, and switches
 * between a portrait layout with title bars and a landscape full-screen layout. onCreate binds the
 * views, wires a horizontal-drag seek gesture on the player, and registers callbacks through which
 * the player's controller asks for pause, expand, shrink and seeks. The portrait flag, startTime
 * and the window flags are state shared by those callbacks, the back key and the lifecycle
 * methods. A positive start time opens the screen directly in full screen, and leaving full screen
 * then closes it after handing back the current position.
 */
package com.dalmevio.mse.activity;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalmevio.mse.videoplayer.MediaController;
import com.dalmevio.mse.videoplayer.SuperVideoPlayer;
import com.taizou.yfsaas.R;

/**
 * 视频播放界面
 */
public class VideoViewActivity extends BaseActivity {

    @InjectView(R.id.ll_back)
    public LinearLayout llBack;//返回的LinearLayout

    @InjectView(R.id.iv_right)
    public ImageView ivRight;//标题的右侧ImageView

    @InjectView(R.id.tv_right)
    public TextView tvRight;//标题的右侧TextView

    @InjectView(R.id.ll_right)
    public LinearLayout llRight;//标题的右侧LinearLayout

    @InjectView(R.id.tv_title)
    public TextView tvTitle;//标题

    @InjectView(R.id.rl_topcontainer)
    public RelativeLayout rlTopcontainer;//VideoVIew的顶布局

    @InjectView(R.id.ll_top)
    public LinearLayout llTop;//VideoVIew的控制顶布局

    @InjectView(R.id.player)
    public SuperVideoPlayer player;//播放界面和控制界面的容器

    @InjectView(R.id.ProgressNotice)
    public TextView ProgressNotice;//拖动TextView

    /**
     * X of the last ACTION_DOWN on the player; it is the baseline that seekOffset is measured from
     * during a drag.
     */
    public float startX;//坐标的X轴偏移量(left)

    private String videoUri;//视频的地址

    private String videoTitle;//视频的标题

    private boolean autoPlay = true;

    private boolean fullScreenEnabled = false;

    /**
     * Only the full-screen paths set it false; the back key reads it to choose between leaving
     * full screen and finishing.
     */
    private boolean portrait = true; // Is the app in portrait orientation?

    /**
     * These three static helpers let the anonymous callbacks in onCreate reach the private flag
     * method and fields through an explicit activity reference.
     */
    public static void applyFullScreen(VideoViewActivity activity, boolean fullScreen) {
        activity.setFullScreenFlag(fullScreen);
    }

    /**
     * Returns the value just assigned, not the previous one.
     */
    public static boolean setPortrait(VideoViewActivity activity, boolean portrait) {
        return activity.portrait = portrait;
    }

    public static int getStartTime(VideoViewActivity activity) {
        return activity.startTime;
    }

    @InjectView(R.id.ll_bottom)
    public LinearLayout llBottom;//VideoVIew的控制底布局

    @InjectView(R.id.rootLL)
    public LinearLayout rootLL;//VideoVIew的根布局

    /**
     * Whole seconds to jump, derived from the drag distance in pixels divided by 60 with integer
     * division.
     */
    public int seekOffset;//偏移量,每秒

    private long lastTouchTime = 0l;//最后一次触碰时间

    /**
     * Zero means start at the beginning in portrait; onPause overwrites it with the player's
     * current time, so after a pause at a nonzero position the back key and shrink take the
     * positive-start-time branch.
     */
    private int startTime = 0;//启示时间




    /**
     * 设置全屏
     *
     * @param set 是否全屏显示
     */
    private void setFullScreenFlag(boolean set) {
        // Full screen needs both the FLAG_FULLSCREEN bit, set through the window attributes, and
        // FLAG_LAYOUT_NO_LIMITS; the else branch removes both so the status bar and normal layout
        // bounds come back.
        if (set) {
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            this.getWindow().setAttributes(lp);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        }
    }

    /**
     * 设置滑动处理
     */
    public void setupTouchSeek() {
        // The listener returns true for every event, which consumes ACTION_DOWN so that the MOVE
        // and UP events of the same gesture are delivered here.
        player.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A press resets the gesture: it records the time and start x, zeroes the
                        // offset and tells the player a seek is starting.
                        lastTouchTime = System.currentTimeMillis();
                        startX = event.getX();
                        seekOffset = 0;
                        player.onSeekStart();
                        ProgressNotice.setVisibility(View.GONE);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        ProgressNotice.setVisibility(View.VISIBLE);
                        seekOffset = (int) (event.getX() - startX);
                        // Integer division truncates toward zero, so a 150 px drag right gives 2,
                        // 130 px left gives -2, and 50 px either way gives 0, which shows the
                        // backward text.
                        seekOffset = seekOffset / 60;
                        if (seekOffset > 0) {
                            ProgressNotice.setText("前进" + seekOffset + "秒");
                        } else {
                            ProgressNotice.setText("后退" + -seekOffset + "秒");
                        }
                        break;
                    case MotionEvent.ACTION_UP:

                        // The interval is measured from ACTION_DOWN, so a release within 400 ms
                        // only hides the notice, and neither seekBy nor onSeekEnd runs for it.
                        long nowTime = System.currentTimeMillis();
                        long interval = nowTime - lastTouchTime;
                        ProgressNotice.setVisibility(View.GONE);
                        // 按下超过400毫秒才按拖动距离跳转
                        if (interval > 400L) {
                            ProgressNotice.setVisibility(View.GONE);
                            player.seekBy(seekOffset);
                            player.onSeekEnd();
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * requestWindowFeature must run before setContentView, which is why the title bar is removed
     * first.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Remove the title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoview);
        ButterKnife.inject(this);
        //传递过来的uri
        videoUri = getIntent().getStringExtra("uri");
        //传递过来的视频标题
        videoTitle = getIntent().getStringExtra("title");
        //传递过来的时间
        startTime = getIntent().getIntExtra("time", 0);
        // Listeners are attached only after ButterKnife.inject, since player and llBack are null
        // until then.
        setupTouchSeek();
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A positive start time opens straight into landscape full screen with the title and
        // control bars hidden, the same layout onExpand produces; setIsFirst(false) is passed only
        // on this path.
        if (startTime > 0) { // Indicates full screen view
            setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setFullScreenFlag(true);
            player.setBigSmall(true);
            llBottom.setVisibility(View.GONE);
            llTop.setVisibility(View.GONE);
            rlTopcontainer.setVisibility(View.GONE);
            portrait = false;
            player.setIsFirst(false);
        }
        tvTitle.setText(videoTitle);
        // startTime is the position the player loads from; a missing "time" extra gives 0.
        player.loadVideo(this, Uri.parse(videoUri), startTime);
        /**
         * 设置视频名称
         */
        player.setVideoName(videoTitle);
        /**
         * 设置播放回调
         */
        player.setVideoPlayCallback(new SuperVideoPlayer.PlayerCallback() {
            @Override
            public void onError() {
                // Any playback error closes the screen.
                finish();
            }

            @Override
            public void onPlayStart() {
            }

            @Override
            public void onPlayPause() {
            }

            @Override
            public void onPlayResume() {
            }
        });
        /**
         * 设置屏幕回调
         */
        player.setExpandAndScaleCallback(new MediaController.ExpandScaleCallback() {
            /**
             * 暂停回调
              */
            @Override
            public void onPauseRequest() {
                // Pause is requested only while playing, so a repeated request does nothing.
                if (player.isPlaying()) {
                    player.pausePlay(true);
                }
            }

            /**
             * 全屏回调
             */
            @Override
            public void onExpand() {
                VideoViewActivity.applyFullScreen(VideoViewActivity.this, true);
                setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                player.setBigSmall(true);
                llBottom.setVisibility(View.GONE);
                llTop.setVisibility(View.GONE);
                rlTopcontainer.setVisibility(View.GONE);
                VideoViewActivity.setPortrait(VideoViewActivity.this, false);
            }

            /**
             * 退出全屏回调
             */
            @Override
            public void onShrink() {
                // When the screen was opened in full screen, shrinking ends it and stores the
                // current position in TabDetailActivity.elapsedTime instead of returning to
                // portrait.
                if (VideoViewActivity.getStartTime(VideoViewActivity.this) > 0) {
                    TabDetailActivity.elapsedTime = player.getCurrntTime();
                    VideoViewActivity.this.finish();
                } else {
                    VideoViewActivity.applyFullScreen(VideoViewActivity.this, false);
                    setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    player.setBigSmall(false);
                    llBottom.setVisibility(View.VISIBLE);
                    llTop.setVisibility(View.VISIBLE);
                    rlTopcontainer.setVisibility(View.VISIBLE);
                    VideoViewActivity.setPortrait(VideoViewActivity.this, true);
                }
            }

            /**
             * 拖动开始、结束和进度回调
             * @param playState  状态
             * @param flag 跳转的位置
             */
            @Override
            public void onProgressChanged(MediaController.PlayState playState, int flag) {
                // START and STOP bracket a drag of the controller's progress; any other state
                // carries the target position in flag, which goes to seekTo.
                if (playState.equals(MediaController.PlayState.START)) {
                    player.onSeekStart();
                } else if (playState.equals(MediaController.PlayState.STOP)) {
                    player.onSeekEnd();
                } else {
                    player.seekTo(flag);
                }
            }


            @Override
            public void onControllerAction() {
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back mirrors onShrink: a positive startTime stores the position and finishes. Otherwise
        // full screen is left first and the key is consumed, and only a back press in portrait
        // finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (startTime > 0) {
                TabDetailActivity.elapsedTime = player.getCurrntTime();
                VideoViewActivity.this.finish();
            } else {
                if (!portrait) {
                    // Android用户希望全屏时，如果想退出全屏，那么按返回后剋屏幕回复到正常显示状态
                    VideoViewActivity.this.setFullScreenFlag(false);
                    VideoViewActivity.this.setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    player.setBigSmall(false);
                    llBottom.setVisibility(View.VISIBLE);
                    llTop.setVisibility(View.VISIBLE);
                    rlTopcontainer.setVisibility(View.VISIBLE);
                    portrait = true;
                    return true;
                } else {
                    VideoViewActivity.this.finish();
                }
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The position is saved right after pausing so onResume can continue from it; a saved
        // position of 0 skips the resume.
        player.pausePlay(false);
        startTime = player.getCurrntTime();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (startTime > 0) {
            player.resumeFrom(startTime);
        }
    }

}
