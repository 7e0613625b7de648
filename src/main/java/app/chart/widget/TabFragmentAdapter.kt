/*
 * Serves ViewPager pages from a caller-supplied fragment list, with tab titles from an optional
 * list sharing the same positions. setFragments swaps in a new list and notifies the pager so it
 * re-reads the count and pages. Lookups go straight to the stored lists, so they must cover every
 * position asked for.
 */
package app.chart.widget

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class TabFragmentAdapter : FragmentStatePagerAdapter {

    private var fragments: MutableList<Fragment>? = null        // Fragment列表
    private var titles: List<String>? = null                    // tab名的列表

    /**
     * behavior is passed to FragmentStatePagerAdapter; the default 0 is
     * BEHAVIOR_SET_USER_VISIBLE_HINT.
     */
    constructor(fm: FragmentManager, mFragment: MutableList<Fragment>, behavior: Int = 0) : super(fm, behavior) {
        this.fragments = mFragment
    }


    constructor(fm: FragmentManager, mFragment: MutableList<Fragment>, mTitleList: List<String>, behavior: Int = 0) : super(fm, behavior) {
        this.fragments = mFragment
        this.titles = mTitleList
    }

    override fun getItem(position: Int): Fragment {
        return fragments!![position]
    }

    fun setFragments(fragment: MutableList<Fragment>) {
        // Clearing empties the previously stored list, which may be the caller's own; the same list
        // passed back is kept as is.
        if (fragments !== fragment) fragments!!.clear()
        fragments = null
        fragments = fragment
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return fragments!!.size
    }

    /*
     *   此方法用来显示tab上的名字
     */
    override fun getPageTitle(position: Int): CharSequence? {
        var pageTitle: CharSequence? = ""
        // Without titles every tab gets an empty title.
        if (titles != null) pageTitle = titles!![position]
        return pageTitle
    }
}
