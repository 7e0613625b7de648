package app.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * titles and views are parallel lists. Page i shows views[i] with titles[i], and the page count
 * comes from views, so titles needs at least as many entries as views.
 */
public class ViewListPagerAdapter extends PagerAdapter {
    public List<String> titles;
    public List<View> views;

    public ViewListPagerAdapter(List<String> list, List<View> list2) {
        this.titles = list;
        this.views = list2;
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public void destroyItem(ViewGroup viewGroup, int i2, Object obj) {
        viewGroup.removeView((View) obj);
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public int getCount() {
        return this.views.size();
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public CharSequence getPageTitle(int i2) {
        return this.titles.get(i2);
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public Object instantiateItem(ViewGroup viewGroup, int i2) {
        viewGroup.addView(this.views.get(i2));
        return this.views.get(i2);
    }

    /**
     * instantiateItem returns the page view itself as the key, so an identity comparison is
     * enough.
     */
    @Override // androidx.viewpager.widget.PagerAdapter
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }
}
