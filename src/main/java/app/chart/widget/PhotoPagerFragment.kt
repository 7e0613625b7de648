/*
 * Shows a swipeable photo pager built from fragment arguments: the PhotoItem list under
 * PHOTO_LIST_KEY and the start index under PHOTO_POSITION_KEY. A page-change callback keeps an
 * "n/total" counter in sync. A tap on the root layout closes the screen through the host's back
 * handling.
 */
package app.chart.widget

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.base.BaseFragment2
import com.taizou.yfsaas.R

class PhotoPagerFragment : BaseFragment2() {
    private fun onCloseClick(view: View) {
        getHostActivity()?.onBackPressed()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_pager_photo
    }

    override fun onLazyInit() {
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Arguments must be set, or the !! throws here.
        val photos: List<PhotoItem>? = arguments!!.getSerializable(PHOTO_LIST_KEY) as List<PhotoItem>?

        val vp: ViewPager2 = view!!.findViewById(R.id.photoViewPager)
        val adapter: ImagePagerAdapter = ImagePagerAdapter().apply {
            submitList(photos)
        }
        vp.setAdapter(adapter)
        vp.setOffscreenPageLimit(9)

        vp.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Page 2 of 5 photos shows "3/5".
                view!!.findViewById<TextView>(R.id.photoTag).text =
                    "${position + 1}/${photos!!.size}"
            }
        })

        // Registering the callback before this jump lets the counter follow the starting page.
        vp.setCurrentItem(arguments!!.getInt(PHOTO_POSITION_KEY), false)

        view!!.findViewById<FrameLayout>(R.id.root).setOnClickListener(this::onCloseClick)
    }

    companion object {
        const val PHOTO_LIST_KEY = "PHOTO_LIST"
        const val PHOTO_POSITION_KEY = "PHOTO_POSITION"
        const val ALL_PHOTO_LIST_KEY = "ALL_PHOTO_LIST"
    }
}
