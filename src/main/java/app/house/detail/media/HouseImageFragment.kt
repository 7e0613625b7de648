/*
 * Shows a swipeable pager of house photos taken from the media object kept in the fragment
 * arguments, picking the house-type list or the general image list by the image type argument.
 * initData attaches the adapter to the pager, fills it, and passes each page selection to the
 * optional listener. Each page loads its photo and, when tapped, swaps the activity's photo
 * container for a preview fragment, which goes on the back stack. currentPosition reads or moves
 * the pager only while the view exists.
 */
package app.house.detail.media

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2
import app.base.BaseFragment2
import app.chart.widget.PhotoItem
import app.chart.widget.PhotoPagerFragment
import app.file.CollectionUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.entity.vo.house.HouseMediaVO
import com.taizou.yfsaas.R
import com.taizou.yfsaas.R.id as ViewIds
import com.chad.library.adapter.base.BaseQuickAdapter as QuickAdapter
import app.util.loadImage

class HouseImageFragment constructor(
        houseMediaInfo: HouseMediaVO = HouseMediaVO(),
        imgType: String = ImageTypes.IMAGE_TYPE_LIVE,//图片类型
        var listener: OnPageSelectedListener? = null) : BaseFragment2() {

    init {
        // Kept in the arguments, which a re-created fragment gets back in place of these defaults.
        arguments = Bundle().apply {
            putSerializable("houseMediaInfo", houseMediaInfo)
            putString("imgType", imgType)
        }
    }

    /**
     * Read back from the arguments on every access; the non-null cast throws if no media object is
     * stored under this key.
     */
    private val houseMediaInfo: HouseMediaVO get() = requireArguments().getSerializable("houseMediaInfo") as HouseMediaVO
    /**
     * Throws if no image type is stored under this key.
     */
    val imgType: String get() = requireArguments().getString("imgType")!!

    interface OnPageSelectedListener {
        fun onPageSelected(position: Int)
    }

    /**
     * Created on first use and then kept, so every call to initData binds the same adapter
     * instance.
     */
    private val adapter: ImagePagerAdapter by lazy { ImagePagerAdapter() }

    /**
     * Gives 0 and drops writes while there is no view, because the pager is looked up through the
     * view each time.
     */
    var currentPosition: Int
        get() {
            return viewPager?.currentItem ?: 0
        }
        set(value) {
            viewPager?.currentItem = value
        }

    /**
     * Looked up on every access rather than cached, so it is null before the view is created and
     * after it is destroyed.
     */
    private val viewPager: ViewPager2? get() = view?.findViewById(ViewIds.vpImage)

    override fun onLazyInit() {
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Needs the view to exist; the non-null assertion throws if initData runs without one.
        view?.findViewById<ViewPager2>(ViewIds.vpImage)!!.adapter = adapter
        // Any other value, including the live default, falls through to houseImgList.
        if (imgType == ImageTypes.IMAGE_TYPE_HOUSE_TYPE) {
            adapter.setNewInstance(houseMediaInfo.houseTypeList)
        } else {
            adapter.setNewInstance(houseMediaInfo.houseImgList)
        }
        view?.findViewById<ViewPager2>(ViewIds.vpImage)!!.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // The listener is read when the page changes, so one set after construction still
                // gets the events.
                listener?.onPageSelected(position)
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.house_detail_recy_image
    }

    /**
     * 页面适配器
     */
    inner class ImagePagerAdapter : QuickAdapter<PhotoItem, BaseViewHolder>(R.layout.house_detail_pic) {

        override fun convert(holder: BaseViewHolder, item: PhotoItem) {
            val ivImage = holder.getView<ImageView>(R.id.pagerPhoto)
            // FIT_XY stretches the photo to fill the page whatever its aspect ratio.
            ivImage.scaleType = ImageView.ScaleType.FIT_XY

            ivImage.loadImage(this@HouseImageFragment.requireActivity(), item.url, R.drawable.ic_is_shooting_large, 0)
            ivImage.setOnClickListener {
                openPhotoPreview(item, this@HouseImageFragment, it)
            }
        }

        /**
         * Builds the preview's arguments from the tapped item and the fragment's media object,
         * then shows the preview in the activity's photo container.
         */
        private fun openPhotoPreview(item: PhotoItem, fragment: HouseImageFragment, view: View) {
            val previewFragment = PhotoPagerFragment()
            val args = Bundle()
            // The item's id becomes the start position and is 0 when null; for example, an item
            // with id 3 passes 3.
            args.putInt("PHOTO_POSITION", item.id ?: 0)
            // With an empty original list, no PHOTO_LIST is put and the preview gets only the
            // position.
            if (!CollectionUtils.isEmpty(fragment.houseMediaInfo.origList)) {
                args.putSerializable("PHOTO_LIST", fragment.houseMediaInfo.origList)
            }
            previewFragment.arguments = args

            // Throws if the fragment is no longer attached to an activity.
            val fm = fragment.activity!!.supportFragmentManager
            // Adding to the back stack lets Back pop the preview and show the pager again, and the
            // same slide animations run on pop.
            fm.beginTransaction()
                    .setCustomAnimations(R.anim.fragment_right_in, R.anim.fragment_right_out,
                            R.anim.fragment_right_in, R.anim.fragment_right_out)
                    .replace(R.id.houseDetailPhotoFragment, previewFragment)
                    .addToBackStack(null)
                    .commit()
        }

    }
}
