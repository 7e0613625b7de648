/*
 * Pages through a fixed list of prebuilt views, with a parallel list of titles for the page strip.
 * A page is added to the container when it is shown and removed when it is destroyed, and the view
 * itself serves as the page object.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewListPagerAdapter extends PagerAdapter {
    public List<String> titles;
    public List<View> views;

    public ViewListPagerAdapter(List<String> titles, List<View> views) {
        this.titles = titles;
        this.views = views;
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        viewGroup.removeView((View) object);
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public int getCount() {
        // The page count comes from views, so titles needs at least as many entries.
        return this.views.size();
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public CharSequence getPageTitle(int position) {
        return this.titles.get(position);
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        // A view can have only one parent, so destroyItem must remove it before it is added here
        // again.
        viewGroup.addView(this.views.get(position));
        return this.views.get(position);
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
