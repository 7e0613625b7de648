package app.chart.widget

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** One page per fragment, in list order; the tab titles are set by the screens. */
class TabPagerAdapter<T : Fragment> @JvmOverloads constructor(
    fm: FragmentManager,
    private val fragments: List<T>,
    behavior: Int = BEHAVIOR_SET_USER_VISIBLE_HINT
) : FragmentPagerAdapter(fm, behavior) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size
}
