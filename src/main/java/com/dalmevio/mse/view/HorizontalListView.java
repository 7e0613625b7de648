/*
 * Lays out a ViewPager from an inflated layout and can page through it on its own. startAutoScroll
 * runs a java.util.Timer whose background task advances currentItem and sends a message to a
 * Handler, which moves the ViewPager on the thread that built the view. setAdapter must run for
 * the ticks to take effect, because it records the page count the task wraps against. Attaching to
 * a window restarts a stored interval, and detaching cancels the timer.
 */
package com.dalmevio.mse.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalmevio.mse.entity.DetailDataEntity;
import com.taizou.yfsaas.R;

import java.util.Timer;
import java.util.TimerTask;

public class HorizontalListView extends LinearLayout {
    //横向滚动
    private ViewPager viewPager;
    private Context context;
    private Handler scrollHandler;
    private View contentView;
    //当前item
    private int currentItem = 0;
    //总item数量
    private int itemCount;
    private Timer timer;
    private int autoScrollSecond = 0;
    private DetailDataEntity detailData;

    /**
     * Only this constructor stores the detail data; the layout-inflation constructors leave
     * detailData null.
     */
    public HorizontalListView(Context context, DetailDataEntity data) {
        super(context);
        this.detailData = data;
        initView(context);
    }
    public HorizontalListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    private void initView(Context context) {
        this.context = context;
        View.inflate(context, R.layout.horizonscrolllistview, this);
        viewPager = findViewById(R.id.listviewpager);
        // The no-argument Handler binds to the looper of the thread running the constructor, so
        // setCurrentItem runs there and not on the timer thread.
        scrollHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                viewPager.setCurrentItem(currentItem);
            }
        };
    }

    public View getContentView(){
        return this.contentView;
    }


    /**
     * 开始自动翻页
     * @param second 翻页间隔（秒）
     */
    public void startAutoScroll(int second) {
        // A missing adapter only prints a stack trace; scheduling still goes on, and ticks return
        // early while itemCount is 0.
        if (viewPager.getAdapter() == null)
            try {
                throw new Exception("data is null");
            } catch (Exception e) {
                e.printStackTrace();
            }
        // Cancelling the old timer stops repeated calls from leaving two tasks that advance the
        // page.
        if (timer != null) {
            timer.cancel();
        }
        autoScrollSecond = second;
        timer = new Timer();
        // The first run waits one full interval, e.g. second 3 gives 3000 ms before the first page
        // change; Timer rejects a period of zero or less.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (itemCount == 0) {
                    return;
                }
                currentItem++;
                // Wraps the index back to the first page, e.g. with 4 items, 3 + 1 becomes 0.
                // itemCount is set only in setAdapter, so ticks before setAdapter are skipped.
                currentItem = currentItem % itemCount;
                // The message code is ignored; handleMessage only reads currentItem.
                scrollHandler.sendEmptyMessage(121);
            }
        }, second * 1000, second * 1000);

    }

    public void setAdapter(PagerAdapter adapter){
        viewPager.setAdapter(adapter);
        // The count is read once, so pages the adapter adds later are never reached by
        // auto-scroll.
        this.itemCount = adapter.getCount();
    }

    /**
     * 添加翻页监听器类型
     * @param listener    监听器
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.setOnPageChangeListener(listener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // autoScrollSecond survives a detach, so a reattached view resumes at the same interval;
        // it stays 0 until startAutoScroll has been called.
        if (autoScrollSecond > 0 && timer == null) {
            startAutoScroll(autoScrollSecond);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (timer != null) {
            timer.cancel();
            // Clearing the field lets onAttachedToWindow restart the timer.
            timer = null;
        }
        super.onDetachedFromWindow();
    }

}
