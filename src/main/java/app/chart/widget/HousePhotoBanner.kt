/*
 * Binds a photo list to a ViewPager2 through a PhotoPagerAdapter. On each page selection, it maps
 * the pager position to a real index with the adapter. That index drives the "n/total" counter,
 * the origList text shown or hidden in houseTypeIndicator, and the label image loaded from
 * labelUrlList. All wiring happens in init.
 */
package app.chart.widget

import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import app.file.CollectionUtils
import app.util.loadImage

class HousePhotoBanner(
    private val activity: FragmentActivity,
    private val list: ArrayList<PhotoItem>,
    private val origList: ArrayList<PhotoItem>,
    private val viewPager: ViewPager2,
    private val houseIndicator: TextView? = null,
    private val houseTypeIndicator: TextView? = null,
    private val labelImageView: ImageView? = null,
    private val labelUrlList: List<String?>? = null
) {
    private val adapter: PhotoPagerAdapter by lazy { PhotoPagerAdapter(activity) }

    init {
        if (CollectionUtils.isEmpty(list)) {
            // An empty list gets one placeholder item with an empty url so the pager still has a
            // page; this adds to the caller's list itself.
            list.add(PhotoItem(0, "", null))
        }
        adapter.list = list
        adapter.photos = origList
        viewPager.adapter = adapter
        viewPager.offscreenPageLimit = 9
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // 房源数量
                val realPosition = adapter.toRealPosition(position)

                houseIndicator?.text = "${realPosition + 1}/${adapter.photoCount}"

                // origList and labelUrlList are indexed by the same real position, so each must
                // hold an entry for every page it serves.
                if (origList.isNotEmpty()) {
                    val data = origList[realPosition].data
                    if (data.isNullOrEmpty()) {
                        houseTypeIndicator?.isVisible = false
                    } else {
                        houseTypeIndicator?.isVisible = true
                        houseTypeIndicator?.text = data
                    }
                }

                // 标签
                labelUrlList?.apply {
                    if (isNotEmpty()) {
                        val url = get(realPosition)
                        if (url != null) {
                            labelImageView?.loadImage(activity, url)
                        }
                    }
                }
            }
        })
    }
}
