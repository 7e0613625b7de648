/*
 * Supplies a pager with fragments and tab titles from two parallel lists given at construction,
 * where index i of each list describes the same page. The page count comes from the fragment list,
 * so the title list must hold at least that many entries.
 */
package app.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public class FragmentTabAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    public FragmentManager fragmentManager;
    private List<? extends Fragment> fragments;
    private List<String> titles;

    public FragmentTabAdapter(FragmentManager fm, List<? extends Fragment> fragmentList, List<String> titles) {
        super(fm);
        this.fragmentManager = fm;
        this.fragments = fragmentList;
        this.titles = titles;
    }


    @Override
    public Fragment getItem(int pos) {
        return fragments.get(pos);
    }

    @Override
    public long getItemId(int position) {
        // The id is the title's hash, so equal titles give equal ids, and the base pager adapter
        // would treat those pages as the same stored fragment.
        return titles.get(position).hashCode();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }
}
