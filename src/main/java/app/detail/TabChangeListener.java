package app.detail;

import androidx.viewpager.widget.ViewPager;

/**
 * Hears the pages of a tab strip's pager change (HorizontalIndicator.setTabChangeListener).
 */
public interface TabChangeListener extends ViewPager.OnPageChangeListener {
}
