/*
 * Feeds a house's VR, video and photo media into one ViewPager2 through HouseMediaAdapter, and
 * keeps a segmented tab bar and a page counter in step with it. bind builds the page list and
 * titles, hands them to the adapter and links tabs and pages in both directions. onDestroy and
 * resume then release or pause the adapter's video. While video plays, the counter hides and the
 * tab bar slides away.
 */
package app.house.detail.media

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import android.widget.TextView
import app.chart.widget.PhotoItem
import app.file.CollectionUtils
import app.file.TextUtils2
import app.house.adapter.HouseMediaAdapter
import com.flyco.tablayout.SegmentTabLayout
import com.dalmevio.mse.entity.vo.house.HouseMediaVO
import com.flyco.tablayout.listener.OnTabSelectListener
import com.taizou.yfsaas.R
import ui.dimension.dpToPxDefault

class HouseMediaSegment(
    private val activity: FragmentActivity,
    private val viewPager: ViewPager2,
    private val houseIndicator: TextView,
    private val segmentTabLayout: SegmentTabLayout
) {
    /**
     * Rebuilt by each setupTitles call in the order VR, video, image; its size decides how the tab
     * bar is laid out.
     */
    private val titles = ArrayList<String>()
    private val adapter by lazy { HouseMediaAdapter(activity) }

    private fun setupTitles(vo: HouseMediaVO) {
        titles.clear()
        if (!TextUtils2.isEmpty(vo.vrInfo)) {
            titles.add(activity.getString(R.string.house_tab_vr))
        }
        if (!TextUtils2.isEmpty(vo.videoInfo)) {
            titles.add(activity.getString(R.string.house_tab_video))
        }
        titles.add(activity.getString(R.string.house_tab_image))

        // setup tab text
        segmentTabLayout.visibility = View.VISIBLE
        val params: ViewGroup.LayoutParams = segmentTabLayout.layoutParams
        // Each tab is 42dp wide, so two titles give 84dp and three give 126dp; with only the image
        // title the bar is hidden and no tab data or listener is set.
        when(titles.size) {
            1 -> {
                segmentTabLayout.visibility = View.GONE
                return
            }
            2 -> {
                params.height = 22f.dpToPxDefault()
                params.width = 84f.dpToPxDefault()
            }
            3 -> {
                params.height = 22f.dpToPxDefault()
                params.width = 126f.dpToPxDefault()
            }
        }
        segmentTabLayout.setTabData(titles.toTypedArray())
        segmentTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Adds the tab index to the adapter's getLastAlignedPosition, so tab 1 with a
                // reported 10 moves the pager to page 11.
                viewPager.currentItem = adapter.getLastAlignedPosition() + position
            }
            override fun onTabReselect(position: Int) {}
        })

    }

    fun onDestroy() {
        adapter.releaseVideo()
    }

    fun bind(houseMediaVO: HouseMediaVO) {

        adapter.setPlayerListener(object : HouseMediaAdapter.PlayerListener {
            override fun onStart() {
                houseIndicator.visibility = View.GONE
                // Moves the bar down by its own height plus 10dp; onPause and onPlay bring it back
                // to 0.
                segmentTabLayout.animate().translationY((segmentTabLayout.height + 10f.dpToPxDefault()).toFloat())
            }

            override fun onPause() {
                houseIndicator.visibility = View.VISIBLE
                segmentTabLayout.animate().translationY(0f)
            }

            override fun onPlay() {
                houseIndicator.visibility = View.VISIBLE
                segmentTabLayout.animate().translationY(0f)
            }
        })

        val photoDataList = ArrayList<PhotoItem>()
        houseMediaVO.imgInfo?.forEachIndexed { index, s ->
            photoDataList.add(PhotoItem(index, s))
        }
        houseMediaVO.origList = photoDataList

        // An empty gallery still gets one blank photo page.
        if (CollectionUtils.isEmpty(photoDataList)) {
            photoDataList.add(PhotoItem(0, ""))
        }
        // The video placeholder, with index -1, goes first, or at 1 when VR exists; two images
        // with VR give [image0, video, image1].
        if (!TextUtils2.isEmpty(houseMediaVO.videoInfo)) {
            if (!TextUtils2.isEmpty(houseMediaVO.vrInfo)) {
                photoDataList.add(1, PhotoItem(-1, ""))
            } else {
                photoDataList.add(0, PhotoItem(-1, ""))
            }
        }

        setupTitles(houseMediaVO)

        // setup view pager
        adapter.setHouseMedia(houseMediaVO)
        adapter.submitList(photoDataList)
        viewPager.adapter = adapter
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                houseIndicator.text = (adapter.getRealPosition(position) + 1).toString() + "/" + adapter.getPhotoCount()
                // Real positions past the last title have no tab, so photo pages beyond it keep
                // the current tab.
                if (titles.size > 1 && adapter.getRealPosition(position) < titles.size) {
                    segmentTabLayout.currentTab = adapter.getRealPosition(position)
                }
            }
        })
    }

    fun resume() {
        adapter.pauseVideo()
    }



}
