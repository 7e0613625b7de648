/*
 * Shows a swipeable photo gallery built from a list of image strings passed in the fragment
 * arguments. initData wraps each entry in a PhotoItem with its index, hands the list to a
 * PhotoPagerAdapter, then jumps to PHOTO_POSITION without animation. A page callback keeps the
 * "n/total" tag current, and the left arrow sends a back press to the host activity.
 */
package app.approve.ui

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.taizou.yfsaas.R.id as ViewIds
import app.base.BaseFragment2
import app.chart.widget.PhotoItem
import com.taizou.yfsaas.R

class PreviewPictureFragment : BaseFragment2(), View.OnClickListener {

    override fun getLayoutId() = R.layout.fragment_preview_picture

    override fun onLazyInit() {

    }

    override fun initData(savedInstanceState: Bundle?) {
        view!!.findViewById<ImageView>(ViewIds.leftArrow).setOnClickListener(this)
        view!!.findViewById<TextView>(ViewIds.photoTag).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)

        val photoViewPager = view!!.findViewById<ViewPager2>(ViewIds.photoViewPager)

        // Throws if the arguments or the list are missing, since the cast is to a non-null
        // ArrayList.
        val photoItemList = arguments?.getSerializable(PreviewExtras.PHONE_LIST) as ArrayList<String>

        val dataList = mutableListOf<PhotoItem>()
        for (position in photoItemList.indices) {
            dataList.add(PhotoItem(position, photoItemList[position], null))
        }
        val activityTestAdapter = PhotoPagerAdapter().apply {
            submitList(dataList)
        }
        photoViewPager.adapter = activityTestAdapter
        // ViewPager2 keeps up to 9 pages on each side of the current one laid out.
        photoViewPager.offscreenPageLimit = 9

        photoViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // The tag shows a one-based position; for example, position 0 of 3 photos shows
                // "1/3".
                view!!.findViewById<TextView>(ViewIds.photoTag).post {
                    view!!.findViewById<TextView>(ViewIds.photoTag).text = "${position + 1}/${photoItemList.size}"
                }
            }
        })
        // The callback is registered before this jump so the jump's page selection updates the
        // tag; arguments must be non-null here.
        photoViewPager.setCurrentItem(arguments!!.getInt(PreviewExtras.PHOTO_POSITION), false)

    }


    override fun onClick(v: View?) {
        // Only the left arrow is handled; if getHostActivity returns null, nothing happens.
        if (v?.id == R.id.leftArrow) {
            getHostActivity()?.onBackPressed()
        }
    }
}
