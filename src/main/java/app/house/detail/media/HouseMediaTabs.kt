/*
 * Builds a tabbed media viewer for a house on a classic ViewPager: one fragment for each available
 * kind (VR, video, photos, room-type images), a TabLayout with custom tab views, and a page
 * counter that spans photos and room-type images together. bindMedia must run first, filling the
 * photo lists on the HouseMediaVO before setupTabs reads them. currentTitle is set on tab
 * selection and tells the image fragments' callbacks whether they own the counter.
 * PageChangeListener wraps the pager from either end, and resetVideo and pauseVideo act on the
 * video fragment.
 */
package app.house.detail.media

import android.annotation.SuppressLint
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import app.chart.widget.PhotoItem
import app.chart.widget.TabFragmentAdapter
import app.file.CollectionUtils
import app.file.TextUtils2
import ui.dimension.dpToPx
import app.util.getColorCompat
import com.dalmevio.mse.entity.vo.house.HouseMediaVO
import com.google.android.material.tabs.TabLayout
import com.taizou.yfsaas.R
import kotlin.jvm.internal.Ref
import app.util.visible
import app.util.gone
import app.util.setVisible

class HouseMediaTabs(
    private val activity: FragmentActivity,
    private val viewPager: ViewPager,
    private val houseIndicator: TextView,
    private val tabLayout: TabLayout,
    private val imPlaceholder: ImageView
) {
    /**
     * Tab fragments are kept so that tab selection and the counter can reach them; they are
     * swapped for restored instances after a re-creation.
     */
    private var imageFragment: HouseImageFragment? = null
    private var roomTypeFragment: HouseImageFragment? = null
    /**
     * Text of the selected tab; the image fragments' page callbacks update the counter only when
     * it matches their own title.
     */
    private var currentTitle: CharSequence = ""
    private var videoFragment: HouseVideoFragment? = null

    fun bindMedia(houseMediaInfo: HouseMediaVO) {
        val photoDataList = ArrayList<PhotoItem>()

        houseMediaInfo.houseImgList = ArrayList()
        houseMediaInfo.imgInfo?.forEachIndexed { index, s ->
            photoDataList.add(PhotoItem(index, s))
            houseMediaInfo.houseImgList.add(PhotoItem(index, s))
        }
        // photoDataList numbers photos first and room-type images after them, so 3 photos and 2
        // plans give indices 0 to 4, while houseTypeList keeps its own indices starting at 0.
        val start = photoDataList.size
        houseMediaInfo.houseTypeImgInfo?.forEachIndexed { index, s ->
            photoDataList.add(PhotoItem(index + start, s))
            houseMediaInfo.houseTypeList.add(PhotoItem(index, s))
        }

        houseMediaInfo.origList = photoDataList

        setupTabs(houseMediaInfo)
    }

    @SuppressLint("SetTextI18n")
    private fun setupTabs(houseMedia: HouseMediaVO) {
        val titles = ArrayList<String>()
        val fragments = ArrayList<Fragment>()
        if (!TextUtils2.isEmpty(houseMedia.vrInfo)) {
            titles.add(activity.getString(R.string.house_tab_vr))
            fragments.add(TalvoNoFragment(houseMedia))
        }
        if (!TextUtils2.isEmpty(houseMedia.videoInfo) && !houseMedia.videoInfo!!.contains("MOV")) {
            titles.add(activity.getString(R.string.house_tab_video))

            videoFragment = HouseVideoFragment(houseMedia, object : HouseVideoFragment.VideoPlayerCallback {
                override fun onStart() {
                    // Slides the tab bar down by its height plus 10dp while video plays; pause and
                    // completion bring it back.
                    tabLayout.animate().translationY((tabLayout.height + activity.dpToPx(10f)).toFloat())
                }

                override fun onPause() {
                    tabLayout.animate().translationY(0f)
                }

                override fun onCompletion() {
                    tabLayout.animate().translationY(0f)
                }
            })
            fragments.add(videoFragment!!)
        }

        if (CollectionUtils.isNotEmpty(houseMedia.imgInfo)) {
            titles.add(activity.getString(R.string.house_tab_image))
            imageFragment = HouseImageFragment(houseMedia,"image_live", object : HouseImageFragment.OnPageSelectedListener {
                    override fun onPageSelected(position: Int) {
                        if (currentTitle == activity.getString(R.string.house_tab_image)) {
                            // Counts over photos plus room-type images: position 2 with 5 photos
                            // and 3 plans shows 3/8.
                            houseIndicator.setText((position + 1).toString() + "/" + ((houseMedia.imgInfo?.size ?: 0) + houseMedia.houseTypeList.size))
                        }
                    }
                })
            fragments.add(imageFragment!!)
        }

        if (CollectionUtils.isNotEmpty(houseMedia.houseTypeList)) {
            titles.add(activity.getString(R.string.house_operation_roomType))
            roomTypeFragment =
                HouseImageFragment(houseMedia,"image_house_type", object : HouseImageFragment.OnPageSelectedListener {
                    override fun onPageSelected(position: Int) {
                        if (currentTitle == activity.getString(R.string.house_operation_roomType)) {
                            // Room-type pages follow the photos in the count, so position 0 after
                            // 5 photos, of 8 in total, shows 6/8.
                            houseIndicator.setText(
                                ((houseMedia.imgInfo?.size ?: 0) + position + 1).toString() + "/" + ((houseMedia.imgInfo?.size
                                    ?: 0) + houseMedia.houseTypeList.size)
                            )
                        }
                    }
                })
            fragments.add(roomTypeFragment!!)
        }
        // A failure while attaching the adapter is printed, and setup goes on with the tab views.
        try {
            val pagerAdapter = TabFragmentAdapter(activity.supportFragmentManager, fragments, 1)
            viewPager.adapter = pagerAdapter
            tabLayout.setupWithViewPager(viewPager)
        } catch (e: Exception) {
            println("e----$e")
        }
        // After a re-creation the pager shows the fragments it restored, not the ones made above,
        // so those take their callbacks and their place here.
        for (restored in activity.supportFragmentManager.fragments) {
            // Restored fragments are matched by class and, for images, by imgType; each takes the
            // callback of the fragment built above, so it reports to this instance's views.
            if (restored is HouseVideoFragment && restored !== videoFragment) {
                restored.callback = videoFragment?.callback
                videoFragment = restored
            } else if (restored is HouseImageFragment && restored.imgType == ImageTypes.IMAGE_TYPE_HOUSE_TYPE && restored !== roomTypeFragment) {
                restored.listener = roomTypeFragment?.listener
                roomTypeFragment = restored
            } else if (restored is HouseImageFragment && restored.imgType != ImageTypes.IMAGE_TYPE_HOUSE_TYPE && restored !== imageFragment) {
                restored.listener = imageFragment?.listener
                imageFragment = restored
            }
        }

        // 手动提供双向轮播功能
        val selectedPosition = Ref.IntRef()
        val dragging = Ref.BooleanRef()
        // Starts true, as if a drag were under way, until the first settle clears it.
        dragging.element = true
        viewPager.addOnPageChangeListener(PageChangeListener(selectedPosition, dragging, this))

        // setup tab text
        imPlaceholder.setVisible(titles.size > 0)
        // The placeholder image shows whenever any tab exists; a single tab hides the bar
        // altogether.
        if (titles.size <= 1) {
            tabLayout.gone()
        }
        for ((index, str) in titles.withIndex()) {
            // Tab views are matched to titles by index, so fragments and titles must be added in
            // the same order.
            tabLayout.getTabAt(index)?.setCustomView(R.layout.view_search_tab_item)
            val view = tabLayout.getTabAt(index)?.customView
            view?.findViewById<TextView>(R.id.tab_text)?.let {
                it.text = str
                it.textSize = 12f
                it.gravity = Gravity.CENTER
                it.setTextColor(activity.getColorCompat(R.color.color_33))
                it.width = activity.dpToPx(42F)
                it.height = activity.dpToPx(20F)

                // The listener is added only below, so the first tab's selected look, counter and
                // currentTitle are applied here.
                if (index == 0) {
                    it.setTextColor(activity.getColorCompat(R.color.white))
                    it.background = activity.getDrawable(R.drawable.bg_blue_green_13)
                    applyIndicatorText(it.text, houseMedia)
                    currentTitle = it.text
                }

            }
        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val view = tab?.customView
                view?.findViewById<TextView>(R.id.tab_text)?.let {
                    it.setTextColor(activity.getColorCompat(R.color.white))
                    it.background = activity.getDrawable(R.drawable.bg_blue_green_13)
                    applyIndicatorText(it.text, houseMedia)
                    currentTitle = it.text
                    // Tabs are told apart by their displayed text; leaving video for any other tab
                    // pauses the player, and a photo or room-type tab sets that fragment's
                    // currentPosition to 0.
                    if (it.text == activity.getString(R.string.house_tab_image)) {
                        imageFragment?.currentPosition = 0
                        videoFragment?.pausePlayer()
                    } else if (it.text == activity.getString(R.string.house_operation_roomType)) {
                        roomTypeFragment?.currentPosition = 0
                        videoFragment?.pausePlayer()
                    } else if (it.text == activity.getString(R.string.house_tab_video)) {
                        videoFragment?.startPlayer()
                    } else {
                        videoFragment?.pausePlayer()
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val view = tab?.customView
                view?.findViewById<TextView>(R.id.tab_text)?.let {
                    it.setTextColor(activity.getColorCompat(R.color.color_33))
                    it.background = null
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })

    }

    private fun applyIndicatorText(txt: CharSequence, houseMedia: HouseMediaVO) {
        // VR and video hide the counter; a title matching none of the four leaves it as it was.
        if (txt == activity.getString(R.string.house_tab_vr)) {
            houseIndicator.gone()
        } else if (txt == activity.getString(R.string.house_tab_image)) {
            houseIndicator.visible()
            // Photo counter: current photo plus one over photos plus room-type images, e.g.
            // position 0 with 4 photos and 2 plans gives 1/6.
            houseIndicator.text = ((imageFragment?.currentPosition ?: 0) + 1).toString() + "/" + ((houseMedia.imgInfo?.size ?: 0) + houseMedia.houseTypeList.size)
        } else if (txt == activity.getString(R.string.house_operation_roomType)) {
            houseIndicator.visible()
            // The room-type counter is offset by the photo count, e.g. position 1 after 4 photos,
            // of 6 in total, gives 6/6.
            houseIndicator.text = ((houseMedia.imgInfo?.size ?: 0) + (roomTypeFragment?.currentPosition ?: 0) + 1).toString() + "/" + ((houseMedia.imgInfo?.size ?: 0) + houseMedia.houseTypeList.size)
        } else if (txt == activity.getString(R.string.house_tab_video)) {
            houseIndicator.gone()
        }
    }


    fun resetVideo() {
        // Releases the video fragment's player, unlike pauseVideo, which only pauses it.
        videoFragment?.releasePlayer()
    }

    fun pauseVideo() {
        videoFragment?.pausePlayer()
    }

    /**
     * Wraps the pager from one end to the other when a drag ends without a settle, as when the
     * user drags past the first or last page.
     */
    inner class PageChangeListener(
        private val selectedPosition: Ref.IntRef,
        private val dragging: Ref.BooleanRef,
        private val tabs: HouseMediaTabs
    ) : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        override fun onPageSelected(position: Int) {
            selectedPosition.element = position
        }

        override fun onPageScrollStateChanged(state: Int) {
            // A drag that settles onto a page clears the flag, so reaching an end page normally
            // does not wrap.
            if (state == ViewPager.SCROLL_STATE_SETTLING) {
                dragging.element = false
            } else if (state == ViewPager.SCROLL_STATE_IDLE && dragging.element) {
                // Page count is taken from the tab count, and with one tab there is nowhere to
                // wrap; from the last page an unsettled drag jumps to page 0, and from page 0 it
                // jumps to the last.
                if (tabs.tabLayout.tabCount != 1 && selectedPosition.element == tabs.tabLayout.tabCount - 1) {
                    tabs.viewPager.currentItem = 0
                } else if (tabs.tabLayout.tabCount != 1 && selectedPosition.element == 0) {
                    tabs.viewPager.currentItem = tabs.tabLayout.tabCount - 1
                }
            } else {
                // A new drag, or an idle reached after a settle, re-arms the flag, so the sequence
                // DRAGGING, SETTLING, IDLE ends with it true again.
                dragging.element = true
            }
        }
    }

}
