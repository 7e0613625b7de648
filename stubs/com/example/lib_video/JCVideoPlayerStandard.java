// Stand-in for lib_video's standard player (a local copy of JieCaoVideoPlayer, no library anywhere):
// the player with a play/pause button and a full-screen switch that turns the activity to
// JCVideoPlayer.FULLSCREEN_ORIENTATION and back to NORMAL_ORIENTATION.
package com.example.lib_video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class JCVideoPlayerStandard extends JCVideoPlayer {
    private final TextView playButton;
    private boolean fullScreen;

    public JCVideoPlayerStandard(Context context) {
        this(context, null);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        playButton = control("▶", Gravity.CENTER, 40);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying()) pause();
                else start();
            }
        });
        TextView fullScreenButton = control("⛶", Gravity.END | Gravity.BOTTOM, 22);
        fullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!(getContext() instanceof Activity)) return;
                fullScreen = !fullScreen;
                ((Activity) getContext()).setRequestedOrientation(fullScreen ? FULLSCREEN_ORIENTATION : NORMAL_ORIENTATION);
            }
        });
    }

    private TextView control(String text, int gravity, int sp) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextSize(sp);
        tv.setTextColor(Color.WHITE);
        tv.setPadding(24, 24, 24, 24);
        addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return tv;
    }

    @Override
    protected void onStateChanged(boolean playing) {
        playButton.setText(playing ? "❚❚" : "▶");
    }
}
