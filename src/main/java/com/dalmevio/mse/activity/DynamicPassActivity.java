/*
 * Shows a code that changes every minute, built from the current date, hour, minute and a fixed
 * seed and salt, with a ring that fills over the minute. A background thread posts the current
 * Calendar every 10 ms to a Handler on the main thread. The Handler formats the time, computes the
 * code with two SHA-1 rounds and updates the time text, the seed text and the ring. onCreate must
 * assign handler before init starts the thread, and onDestroy interrupts the thread and drops any
 * queued messages.
 */
package com.dalmevio.mse.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dalmevio.mse.view.CircleProgressView;
import com.taizou.yfsaas.R;

import app.util2.HashUtils;

import java.util.Calendar;

public class DynamicPassActivity extends BaseActivity {

    @InjectView(R.id.ll_back)
    public LinearLayout llBack;
    @InjectView(R.id.iv_right)
    public ImageView ivRight;
    @InjectView(R.id.tv_right)
    public TextView tvRight;
    @InjectView(R.id.ll_right)
    public LinearLayout llRight;
    @InjectView(R.id.tv_title)
    public TextView tvTitle;
    @InjectView(R.id.tv_line)
    public TextView tvLine;
    @InjectView(R.id.rl_topcontainer)
    public RelativeLayout rlTopcontainer;
    @InjectView(R.id.tv_time)
    public TextView tvTime;
    @InjectView(R.id.tv_hao)
    public TextView tvHao;
    @InjectView(R.id.progressbar)
    public CircleProgressView progressbar;

    /**
     * Appended to the hex of the first hash before the second hash, so it changes every code
     * without appearing in the displayed text.
     */
    private String salt = "YOUR_OTP_SALT";
    private String seed;
    private Thread ticker;
    private Handler handler;

    private void init() {
        initTitleBar("动态密码");
        llRight.setVisibility(View.GONE);
        // The seed goes into the first hash and is also shown as-is in tvHao on every tick.
        seed = "012739812391";
        startTicker();
    }

    /**
     * Pads values 0 to 9 with a leading zero so each date and time part has two digits: 7 gives
     * "07", 12 gives "12".
     */
    private String formatTime(int time) {
        return time / 10 == 0 ? "0" + time : time + "";
    }

    /**
     * 开启线程刷新页面
     */
    private void startTicker() {
        // The thread uses handler, which onCreate assigns before calling init.
        ticker = new Thread(new Ticker());
        ticker.start();
    }

    /**
     * @param date 格式为今天的日期yyyyMMdd
     * @param time 格式为具体到分钟HHmm 例如23:20 则为2320
     * @param salt 盐
     * @param seed 种子
     * @return 返回动态密码
     */
    private String computeOtp(String date, String time, String salt, String seed) {
        // Hashes date, seed and time joined in that order; with the time at 23:20 the time part is
        // "2320".
        String sha1Hex = HashUtils.sha1Hex(date + seed + time);
        String SaltString = sha1Hex + salt;
        String twiceSha1Hex = HashUtils.sha1Hex(SaltString);
        // Reads the last six hex characters as a number from 0 to 16777215 (0xFFFFFF) and pads it
        // to at least six digits.
        String oneTime = String
                .format("%06d",
                        Integer.parseInt(twiceSha1Hex.substring(twiceSha1Hex.length() - 6,
                                twiceSha1Hex.length()), 16));
        // Keeps only the last six decimal digits: 16777215 becomes "777215", and 123 stays
        // "000123".
        String result = oneTime.substring(oneTime.length() - 6, oneTime.length());
        return result;
    }

    public class Ticker implements Runnable {

        @Override
        public void run() {
            // Runs until the thread is interrupted; an interrupt during sleep throws and ends run
            // through the catch below.
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    // About 100 updates a second keep the millisecond-based ring moving smoothly.
                    Thread.sleep(10);
                    Message message = new Message();
                    message.what = 1;
                    message.obj = Calendar.getInstance();
                    handler.sendMessage(message);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic);
        ButterKnife.inject(this);
        // Created on the main thread, so handleMessage runs there and can touch the views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    Calendar calendar = (Calendar) msg.obj;
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH) + 1;
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    int minute = calendar.get(Calendar.MINUTE);
                    int second = calendar.get(Calendar.SECOND);
                    int millisecond = calendar.get(Calendar.MILLISECOND);
                    // Builds yyyyMMdd; Calendar.MONTH counts from 0, hence the +1 above.
                    String date = year + "" + formatTime(month) + "" + formatTime(day);
                    String time_now = year + "-" + formatTime(month) + "-" + formatTime(day) + "  " + formatTime(hour) + ":" + formatTime(minute) + ":" + formatTime(second);
                    tvTime.setText(time_now);
                    // Builds HHmm, so the computed code only changes when the minute does.
                    String time_needed = formatTime(hour) + "" + formatTime(minute);
                    String otp = computeOtp(date, time_needed, salt, seed);
                    tvHao.setText(seed);
                    // Progress is the milliseconds into the current minute out of 60000: at 30 s
                    // and 500 ms it is 30500, a little over half.
                    progressbar.setProgress(second * 1000 + millisecond);
                    progressbar.setHintText1(otp);
                    progressbar.setHintText2("复制密码");
                    progressbar.setMaxProgress(1000 * 60);
                }
            }
        };
        // Must run after handler is set, because the ticker it starts posts to handler.
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ticker != null) {
            ticker.interrupt();
        }
        if (handler != null) {
            // A null token removes every pending message, so none reaches the views after destroy.
            handler.removeCallbacksAndMessages(null);
        }
    }


}
