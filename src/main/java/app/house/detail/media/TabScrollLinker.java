/*
 * Keeps a TabLayout in step with sections of an ObservableNestedScrollView, with an optional
 * collapsing AppBarLayout. The constructor stores the views and calls bindListeners. That method
 * records the app bar offset, makes tab taps scroll to the matching anchor view, adds one tab per
 * title, and lets scrolling the user started move the tab indicator. The two flows share
 * appBarOffset and userDragging: a tap clears userDragging, so the scroll it starts does not move
 * the indicator. The index of each title is also used as an index into tabAnchors, so tabAnchors
 * needs at least as many views as tabTitles has entries.
 */
package app.house.detail.media;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.dalmevio.mse.view.qj.ObservableNestedScrollView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import app.util2.PickerUtils;

import java.util.List;

public class TabScrollLinker {
    /**
     * The last offset reported by the app bar: 0 when fully expanded, and negative down to minus
     * getTotalScrollRange() when fully collapsed.
     */
    private Integer appBarOffset = 0;
    /**
     * Set to true on ACTION_DOWN and to false on a tab tap. Nothing else resets it, so it stays
     * true through a fling after the finger lifts.
     */
    private boolean userDragging;
    private TabLayout tabLayout;
    private ObservableNestedScrollView scrollView;
    private ViewGroup headerContainer;
    private View anchorView;
    private List<View> tabAnchors;
    private String[] tabTitles;
    private AppBarLayout appBarLayout;
    private boolean appBarEnabled;
    private int lastIndex = 0;
    public TabScrollLinker(View anchorView, TabLayout tabLayout,
                           ObservableNestedScrollView scrollView,
                           List<View> tabAnchors, String[] tabTitles,
                           AppBarLayout appBarLayout,
                           ViewGroup headerContainer) {
        this.anchorView = anchorView;
        this.tabLayout = tabLayout;
        this.scrollView = scrollView;
        this.tabAnchors = tabAnchors;
        this.tabTitles = tabTitles;
        this.appBarLayout = appBarLayout;
        this.headerContainer = headerContainer;
        // This must be set before bindListeners runs, because that method reads it to decide
        // whether to listen to the app bar.
        this.appBarEnabled=true;
        bindListeners();
    }

    /**
     * ========== TAB 点击切换 ==========
     */
    private void scrollToTab(TabLayout.Tab tab) {
        userDragging = false; // 点击优先
        int index = tab.getPosition();

        // 目标滚动位置（基于当前滚动容器的内容坐标，锚点Top即目标offset）
        int targetScrollY =tabAnchors.get(index).getTop() ;
        // The header covers the top of the scroll content, so its height is taken off the anchor
        // position. For example, an anchor top of 800 with a 120 high header gives finalY 680.
        int paddingTop =headerContainer.getHeight();

        int finalY = targetScrollY-paddingTop;

        if(!appBarEnabled){
            scrollView.smoothScrollTo(0, finalY);
        }else if (index == 0) {
            // 直接根据 CoordinatorLayout 的布局行为判断是否展开/收起
            CoordinatorLayout.Behavior behavior =
                    ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
            // The reset only happens when the app bar uses the standard AppBarLayout.Behavior;
            // with any other behavior, tab 0 does nothing.
            if (behavior instanceof AppBarLayout.Behavior) {
                AppBarLayout.Behavior appBarBehavior = (AppBarLayout.Behavior) behavior;
                if (appBarBehavior.getTopAndBottomOffset() != 0) {
                    appBarBehavior.setTopAndBottomOffset(0);
                    appBarLayout.setExpanded(true, true);
                }
                // Tab 0 jumps straight to the top, without animation, after the app bar is
                // expanded.
                scrollView.scrollTo(0, 0);
            }
        } else if (Math.abs(appBarOffset) < appBarLayout.getTotalScrollRange()) {
            // The app bar is only partly collapsed, so the part still expanded is added to the
            // target. Example: offset -50 and range 200 turn 680 into 680 + 150 = 830.
            finalY = finalY + (appBarOffset + appBarLayout.getTotalScrollRange());
            scrollView.smoothScrollTo(0, finalY);
        } else {
            scrollView.smoothScrollTo(0, finalY);
        }
    }
    private void smoothSelectTab(int position ,TabLayout tabLayout){
        tabLayout.setSmoothScrollingEnabled(true); // true 更平滑
        // setScrollPosition moves the indicator and the selected-text state without selecting the
        // tab. This means the auto-switch does not fire onTabSelected or scrollToTab.
        tabLayout.setScrollPosition(position, 0f, true,true);
    }
    public void bindListeners() {
        if (appBarEnabled){
            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                    appBarOffset=offset;

                }
            });
        }

        // TAB 点击
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override public void onTabSelected(TabLayout.Tab tab) {
                scrollToTab(tab);
            }
            @Override public void onTabUnselected(TabLayout.Tab tab) {}
            // Tapping a tab that is already selected still scrolls. This matters because the
            // indicator may point at another section after a drag.
            @Override public void onTabReselected(TabLayout.Tab tab) {
                scrollToTab(tab);
            }
        });
        // The tabs are added after the selection listener is registered, so the first tab added
        // becomes selected and goes through scrollToTab.
        for (String title : tabTitles) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        // 检测用户拖动
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    userDragging = true;
                }
                // Returning false lets the scroll view handle the touch itself.
                return false;
            }
        });

        // 滚动监听：拖动时自动切换 TAB
        scrollView.setScrollViewListener(new ObservableNestedScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {

                // Called on every scroll change, even when no tab switch follows.
                PickerUtils.slideHorizontal(anchorView,1);

                // only auto-switch while user is dragging
                if (!userDragging) {
                    return;
                }


                // starting from the last tab, find the first one whose offset is below scroll Y
                for (int i = tabTitles.length - 1; i >= 0; i--) {
                    View anchor = tabAnchors.get(i);
                    int top =anchor.getTop();

                    // An anchor at top 0 keeps offset 0. Example: header 120 and anchor tops 0,
                    // 900, 1800 give offsets 0, 780, 1680. At t=1000 the loop skips 1680 and
                    // selects tab 1. At t=0 no test passes, since 0 > 0 is false.
                    int  offset=top==0?0:top-headerContainer.getHeight(); // subtract header height

                    if (t >offset) {
                        // if scrollY > offset, this index is a candidate
                        smoothSelectTab(i,tabLayout);
                        return;
                    }
                }


                // if none found (e.g., scrollY not beyond first anchor), keep current selection
            }
        });
    }
}
