/*
 * Shows a swipeable pager of images, built from the string list passed in arguments, and opens it
 * at the passed position. A text indicator shows the current page out of the total, and the back
 * arrow pops the host.
 */
package app.ui.district.select

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import app.base.BaseFragment2
import app.chart.widget.ImagePagerAdapter
import app.chart.widget.PhotoItem
import com.taizou.yfsaas.R
import kotlinx.android.synthetic.main.fragment_preview_picture.*

class PhotoPreviewFragment : BaseFragment2(), View.OnClickListener {
    override fun getLayoutId() = R.layout.fragment_preview_picture

    override fun initData(bundle: Bundle?) {
        leftArrow.setOnClickListener(this)
        photoTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        // The arguments must hold the list under PHONE_LIST_KEY. Each string becomes one PhotoItem
        // that carries its index.
        val phoneList = arguments?.getSerializable(PHONE_LIST_KEY) as ArrayList<String>

        val dataList = phoneList.mapIndexed { index, s ->
            PhotoItem(index, s, null)
        }

        photoViewPager.apply {
            val adapter = ImagePagerAdapter()
            adapter.submitList(dataList)
            setAdapter(adapter)
            // Up to 9 pages on each side of the current one stay created, so swiping nearby does
            // not reload them.
            offscreenPageLimit = 9
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    photoTag.post {
                        // position starts at 0, so inc() makes it 1-based; page 0 of 5 reads
                        // "1/5".
                        photoTag.text = "${position.inc()}/${phoneList.size}"
                    }
                }
            })
            // The jump is not animated. A missing position key falls back to 0, the first page.
            setCurrentItem(arguments!!.getInt(PHOTO_POSITION_KEY), false)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.leftArrow -> {
                val compatActivity = getHostActivity()
                compatActivity?.onBackPressed()
            }
        }
    }

    override fun onLazyInit() {
    }
}
