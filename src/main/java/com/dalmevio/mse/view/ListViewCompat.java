/*
 * Extends ListView with a pull-down refresh header and a load-more footer. Touches pass from
 * onTouchEvent to onTouchMove, which steps a four-state machine (idle, pull, release, refreshing)
 * and drags the header by its top padding. updateHeaderState redraws the header for each state and
 * hides it with a negative padding equal to its measured height. Scroll-state changes reach
 * checkLoadMore, which calls the OnLoadListener when the footer is the last visible row and then
 * stays locked until resetLoading; setResultSize then sets the footer text and reachedEnd. A
 * refresh lasts until onRefreshComplete or updateLastUpdateTime, and each touch also goes to the
 * SlideView of the last pressed MessageItem.
 */
package com.dalmevio.mse.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalmevio.mse.entity.MessageItem;
import com.taizou.yfsaas.R;

import app.util2.BaseUriUtil;
import app.ui.view.widget.SlideView;

/**
 * Description：ListView的扩展，添加下拉刷新和底部加载更多
 */
public class ListViewCompat extends ListView implements AbsListView.OnScrollListener {
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_LOAD = 1;
    public TextView footerLoadFullText;
    /**
     * Set by setResultSize when a page comes back short; while true, checkLoadMore never asks for
     * another page.
     */
    public boolean reachedEnd = false;
    public ProgressBar loadingProgress;
    public TextView moreText;
    /**
     * Size of a full page; setResultSize compares the count of loaded rows with it to decide
     * whether more can be loaded.
     */
    public int pageSize = 10;
    private static final String TAG = "ListViewCompat";
    /**
     * Extra pixels the finger must travel beyond the header height before a pull becomes a
     * release.
     */
    private static final int PULL_DISTANCE = 10;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;
    private boolean isLoading;
    private boolean loadEnabled = true;
    /**
     * Last scroll state from onScrollStateChanged; onTouchMove only arms a release while this is
     * SCROLL_STATE_TOUCH_SCROLL.
     */
    private int scrollState;
    private LayoutInflater inflater;
    private TextView tipText;
    private ImageView arrowImage;
    private ProgressBar refreshingProgress;
    private TextView lastUpdateText;
    private RotateAnimation rotateUp;
    private RotateAnimation rotateDown;
    /**
     * Top padding the header layout declares, restored while refreshing so the header shows in
     * full.
     */
    private int headerPaddingTop;
    private int headerHeight;
    /**
     * Finger y at ACTION_DOWN; only recorded when the list is at its top, and every drag distance
     * is measured from it.
     */
    private int startY;
    /**
     * Index of the first visible row from onScroll; the header is row 0, so 0 means the list is
     * scrolled to its top.
     */
    private int firstVisibleItem;
    private boolean isTracking;
    private int state;
    private OnLoadListener loadListener;
    private OnRefreshListener refreshListener;
    private View headerView;
    private View footerView;
    private TextView noDataText;
    /**
     * Replaced only when a later ACTION_DOWN lands on a MessageItem; until then, touches keep
     * going to the previous one.
     */
    private SlideView activeSlideView;

    public ListViewCompat(Context context) {
        super(context);
        initView(context);
    }

    public ListViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ListViewCompat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * 加载更多
     */
    private void checkLoadMore(AbsListView view, int scrollState) {
        if (!loadEnabled) {
            return;
        }

        try {
            // Fires only once scrolling has stopped, no load is pending, no end was reached and
            // the footer is the last visible row.
            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && !isLoading
                    && view.getLastVisiblePosition() == view
                    .getPositionForView(footerView) && !reachedEnd) {
                // Set first, so a load that ends at once clears it through resetLoading. Only
                // resetLoading clears it, once the load has ended, or the catch below when
                // onLoadMore throws.
                isLoading = true;
                notifyLoadMore();
            }
        } catch (Exception e) {
            // Any exception leaves loading unlocked, so the next idle scroll that reaches the
            // footer can try again.
            isLoading = false;
        }
    }

    private void initView(Context context) {
        // The arrow turns 80 degrees counter-clockwise about its centre in 100 ms and keeps its
        // final angle because of fillAfter; rotateDown turns it back.
        rotateUp = new RotateAnimation(0, -80,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateUp.setInterpolator(new LinearInterpolator());
        rotateUp.setDuration(100);
        rotateUp.setFillAfter(true);
        rotateDown = new RotateAnimation(-80, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateDown.setInterpolator(new LinearInterpolator());
        rotateDown.setDuration(100);
        rotateDown.setFillAfter(true);
        inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the view has no layout params until the list adds it;
        // measureView supplies defaults.
        footerView = inflater.inflate(R.layout.listview_footer, null);
        footerLoadFullText = footerView.findViewById(R.id.loadFull);
        noDataText = footerView.findViewById(R.id.noData);
        moreText = footerView.findViewById(R.id.more);
        loadingProgress = footerView.findViewById(R.id.loading);
        headerView = inflater.inflate(R.layout.pull_to_refresh_header, null);
        arrowImage = headerView.findViewById(R.id.arrow);
        tipText = headerView.findViewById(R.id.tip);
        lastUpdateText = headerView.findViewById(R.id.lastUpdate);
        refreshingProgress = headerView.findViewById(R.id.refreshing);

        // Read before the padding is overwritten below, so the refreshing state can put back the
        // layout's own value.
        headerPaddingTop = headerView.getPaddingTop();
        // The header has not been laid out yet, so it is measured by hand; a padding of minus its
        // height (e.g. -60 for a 60 px header) pushes its content above the top.
        measureView(headerView);
        headerHeight = headerView.getMeasuredHeight();
        setHeaderPadding(-headerHeight);

        // Added before the footer, which makes the header position 0 and lets firstVisibleItem ==
        // 0 mean the list is at its top.
        addHeaderView(headerView);
        addFooterView(footerView);

        // The list listens to itself, so onScroll and onScrollStateChanged keep firstVisibleItem
        // and scrollState current.
        setOnScrollListener(this);

    }

    /**
     * 计算headerView的大小
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The width is measured against an empty parent spec and is never read; only the measured
        // height is used by initView.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
        final int lpHeight = p.height;
        int childHeightSpec;
        // A fixed layout height is used exactly; otherwise the spec is UNSPECIFIED so the content
        // decides the height.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * 刷新头的状态
     */
    private void updateHeaderState() {
        // PULL and RELEASE leave the padding alone because onTouchMove sets it on every move; only
        // IDLE and REFRESHING place the header themselves.
        switch (state) {
            case STATE_IDLE:
                setHeaderPadding(-headerHeight);
                tipText.setText(R.string.pull_to_refresh);
                refreshingProgress.setVisibility(View.GONE);
                arrowImage.clearAnimation();
                arrowImage.setImageResource(R.drawable.default_ptr_rotate);
                break;

            case STATE_PULL:
                arrowImage.setVisibility(View.GONE);
                tipText.setVisibility(View.VISIBLE);
                lastUpdateText.setVisibility(View.VISIBLE);
                refreshingProgress.setVisibility(View.GONE);
                tipText.setText(R.string.pull_to_refresh);
                arrowImage.clearAnimation();
                arrowImage.setAnimation(rotateDown);
                break;
            case STATE_RELEASE:
                arrowImage.setVisibility(View.GONE);
                tipText.setVisibility(View.VISIBLE);
                lastUpdateText.setVisibility(View.VISIBLE);
                refreshingProgress.setVisibility(View.GONE);
                tipText.setText(R.string.pull_to_refresh);
                tipText.setText(R.string.release_to_refresh);
                arrowImage.clearAnimation();
                arrowImage.setAnimation(rotateUp);
                break;
            case STATE_REFRESHING:
                // Restores the declared padding, so the header stays fully visible while the
                // refresh runs.
                setHeaderPadding(headerPaddingTop);
                refreshingProgress.setVisibility(View.VISIBLE);
                arrowImage.clearAnimation();
                arrowImage.setVisibility(View.GONE);
                tipText.setVisibility(View.VISIBLE);
                tipText.setText(R.string.more);
                lastUpdateText.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 更新headerView的padding
     */
    private void setHeaderPadding(int padding) {
        // Only the top padding changes; the other three sides are kept as they are.
        headerView.setPadding(headerView.getPaddingLeft(), padding,
                headerView.getPaddingRight(), headerView.getPaddingBottom());
        headerView.invalidate();
    }

    /**
     * 滑动中的一些处理
     */
    private void onTouchMove(MotionEvent event) {
        // Moves are ignored unless the press began with the list at its top.
        if (!isTracking) {
            return;
        }
        int tempY = (int) event.getY();
        // Drag distance minus header height: with a 60 px header, a 40 px drag gives -20 so 20 px
        // show, and an 80 px drag gives +20 of space above the header.
        int paddingTop = tempY - startY - headerHeight;
        int deltaY = tempY - startY;
        switch (state) {
            case STATE_IDLE:
                // Any downward move from rest starts a pull.
                if (deltaY > 0) {
                    state = STATE_PULL;
                    updateHeaderState();
                }
                break;
            case STATE_PULL:
                setHeaderPadding(paddingTop);
                // With a 60 px header the drag must exceed 70 px, and the list must be under touch
                // scroll, before letting go starts a refresh.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL
                        && deltaY > PULL_DISTANCE + headerHeight) {
                    state = STATE_RELEASE;
                    updateHeaderState();
                }
                break;
            case STATE_RELEASE:
                setHeaderPadding(paddingTop);
                // Dropping back under the threshold returns to PULL, and reaching the start point
                // or above returns to IDLE, which hides the header; exactly at the threshold stays
                // RELEASE.
                if (deltaY < PULL_DISTANCE + headerHeight && deltaY > 0) {
                    state = STATE_PULL;
                    updateHeaderState();
                } else if (deltaY <= 0) {
                    state = STATE_IDLE;
                    updateHeaderState();
                }
                break;
            // While refreshing, moves do not touch the header until onRefreshComplete sets IDLE.
            case STATE_REFRESHING:
                break;
            default:
                break;
        }
    }

    public boolean isLoadEnabled() {
        return loadEnabled;
    }

    public void notifyLoadMore() {
        if (loadListener != null) {
            loadListener.onLoadMore();
        }
    }

    /**
     * Callers must call this after each load ends, or checkLoadMore will never fire again.
     */
    public void resetLoading() {
        isLoading = false;
    }

    public void notifyRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * 更新时间显示
     */
    public void updateLastUpdateTime() {
        // Ends the refresh and shows the current time from BaseUriUtil as the last update.
        onRefreshComplete(BaseUriUtil.getCurrentTime());
    }

    /**
     * 下拉刷新完成后的处理
     */
    public void onRefreshComplete(String lastUpdate) {
        // Formats the lastUpdateTime string with the given text; the switch to IDLE hides the
        // header again.
        lastUpdateText.setText(getContext().getString(R.string.lastUpdateTime, lastUpdate));
        state = STATE_IDLE;
        updateHeaderState();

    }

    public void closeItemAt(int index) {
        // The index counts visible child views, not adapter positions; a child that is not a
        // SlideView only prints a stack trace.
        View item = this.getChildAt(index);
        if (item != null) {
            try {
                SlideView slideView = (SlideView) item;
                slideView.shrink();
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Stored before checkLoadMore runs so onTouchMove sees the latest state.
        this.scrollState = scrollState;
        checkLoadMore(view, scrollState);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int index = pointToPosition((int) event.getX(),
                        (int) event.getY());
                if (index != INVALID_POSITION) {
                    // Adapter items must be MessageItem; the header and footer were added without
                    // data, so their positions give null and are skipped.
                    MessageItem msgItem = (MessageItem) getItemAtPosition(index);
                    if (msgItem != null) {
                        activeSlideView = msgItem.slideView;
                    }
                }
                // Tracking starts only when the header row is the first visible, so a drag in
                // mid-list never pulls the header.
                if (firstVisibleItem == 0) {
                    isTracking = true;
                    startY = (int) event.getY();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
                // Letting go short of the threshold snaps the header back; letting go past it
                // starts the refresh and calls the listener.
                if (state == STATE_PULL) {
                    state = STATE_IDLE;
                    updateHeaderState();
                } else if (state == STATE_RELEASE) {
                    state = STATE_REFRESHING;
                    updateHeaderState();
                    notifyRefresh();
                }
                isTracking = false;
                break;
        }
        // Every event, including the DOWN that picked it, goes to the slide view before the list
        // scrolls.
        if (activeSlideView != null) {
            activeSlideView.handleTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * 是否允许加载更多
     */
    public void setLoadEnable(boolean enable) {
        loadEnabled = enable;
        // Removing first keeps the footer from being added twice when loading is enabled again.
        removeFooterView(footerView);
        if (enable) {
            addFooterView(footerView);
        }
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        // Turns loading back on but does not re-add a footer that setLoadEnable(false) removed.
        loadEnabled = true;
        this.loadListener = loadListener;
    }

    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    // 加载完成后的处理
    public void setResultSize(int resultSize) {
        // resultSize is the row count of the last load; with pageSize 10, 0 shows no-data, 4 shows
        // load-full, and both end loading. 10 shows the more text and 15 shows the progress bar. A
        // negative count changes nothing.
        if (resultSize == 0) {
            reachedEnd = true;
            footerLoadFullText.setVisibility(GONE);
            loadingProgress.setVisibility(GONE);
            moreText.setVisibility(GONE);
            noDataText.setVisibility(VISIBLE);
        } else if (resultSize > 0 && resultSize < pageSize) {
            reachedEnd = true;
            footerLoadFullText.setVisibility(VISIBLE);
            loadingProgress.setVisibility(GONE);
            moreText.setVisibility(GONE);
            noDataText.setVisibility(GONE);
        } else if (resultSize == pageSize) {
            reachedEnd = false;
            footerLoadFullText.setVisibility(GONE);
            loadingProgress.setVisibility(GONE);
            moreText.setVisibility(VISIBLE);
            noDataText.setVisibility(GONE);
        } else if (resultSize > pageSize) {
            reachedEnd = false;
            footerLoadFullText.setVisibility(GONE);
            loadingProgress.setVisibility(VISIBLE);
            moreText.setVisibility(GONE);
            noDataText.setVisibility(GONE);
        }
    }

    /**
     * Called from checkLoadMore when the footer scrolls into view; the receiver must call
     * resetLoading when done.
     */
    public interface OnLoadListener {
        void onLoadMore();
    }

    /**
     * Called when the finger is lifted in the release state; the receiver ends it with
     * onRefreshComplete or updateLastUpdateTime.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }
}
