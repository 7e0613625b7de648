/*
 * Shows a swipeable preview of the UploadFileDTO list passed in the arguments, and lets the user
 * delete the current image, make it the cover and give it one type from a '#'-separated label
 * list. currentPosition is the state all handlers share: the page-change callback writes it, and
 * the delete, cover and type handlers read it to decide which list item to change. Each edit
 * changes the adapter's list in place and then sends the whole list to listener. The header, the
 * cover toggle and the type check boxes are refreshed by hand whenever the page or the data
 * changes. The status bar turns dark while the fragment is resumed and light again on pause.
 */
package app.house.upload.callback

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.viewpager2.widget.ViewPager2
import app.base.BaseFragment2
import app.file.ImmersiveUtils
import app.util.loadImage
import com.taizou.yfsaas.R.id as ViewIds
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.entity.dto.task.UploadFileDTO
import com.dalmevio.mse.view.qj.FlowLayout
import com.taizou.yfsaas.R
import ui.dimension.dpToPxInt
import uk.co.senab.photoview.PhotoView

class PreviewImagesFragment : BaseFragment2(){

    /**
     * Set only in onAttach when the host context implements ImageListListener; otherwise it stays
     * null and edits are not reported.
     */
    private var listener: ImageListListener? = null
    private val adapter: PreviewPagerAdapter by lazy { PreviewPagerAdapter() }
    /**
     * Index of the page on screen; the delete, cover and type handlers all act on adapter.data at
     * this index.
     */
    private var currentPosition: Int = 0
    override fun getLayoutId(): Int {
        return R.layout.fragment_preview_images
    }

    override fun initData(savedInstanceState: Bundle?) {
        view!!.findViewById<ImageView>(ViewIds.leftArrows).setOnClickListener { view:View? ->
            getHostActivity()?.onBackPressed()
        }

        view!!.findViewById<ImageView>(ViewIds.ivRightDelete).setOnClickListener {
            if(adapter.data.isNotEmpty()){
                // After the removal, if no remaining image is the cover, the first one becomes it;
                // for example, deleting the cover A from [A, B, C] leaves [B, C], and B gets
                // isCover.
                adapter.data.removeAt(currentPosition)
                var hasCover = false
                adapter.data.forEach {data->
                    if(data.isCover){
                        hasCover  =true
                    }
                }
                if(!hasCover && adapter.data.size >0){
                    adapter.data[0].isCover =true
                }
                adapter.notifyDataSetChanged()
                // The pager keeps the same index here without a page-selected event, so its views are refreshed.
                if (currentPosition < adapter.data.size) {
                    view!!.findViewById<TextView>(ViewIds.photoTag).text =
                        "(" + (currentPosition + 1) + "/" + adapter.data.size + ")"
                    val tvCover = view!!.findViewById<TextView>(ViewIds.tvCover)
                    tvCover.isSelected = adapter.data[currentPosition].isCover
                    tvCover.text = if (tvCover.isSelected) {
                        context?.getString(R.string.mine_cover)
                    } else {
                        context?.getString(R.string.mine_setting_cover)
                    }
                    updateTypeChecks()
                }
                listener?.onImagesChanged(adapter.data)
                // Once the last image is deleted the screen closes through a back press, after the
                // listener has already received the empty list.
                if(adapter.data.size ==0){
                    getHostActivity()?.onBackPressed()
                }
            }
        }
        val images = arguments?.getSerializable(PreviewKeys.imageListKey) as ArrayList<UploadFileDTO>?
        adapter.setNewInstance(images)
        val pager = view!!.findViewById<ViewPager2>(ViewIds.photoViewPager)
        pager.adapter = adapter
        // ViewPager2 keeps up to 9 pages on each side of the current one bound, so nearby images
        // stay loaded.
        pager.offscreenPageLimit = 9
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                currentPosition = position
                // The header text is posted, so it is set after the current message finishes
                // rather than inside the callback.
                view!!.findViewById<TextView>(ViewIds.photoTag).post {
                    view!!.findViewById<TextView>(ViewIds.photoTag).text =
                        "(" + (position + 1) + "/" + adapter.data.size + ")"
                }
                // The cover toggle shows the new page's isCover flag and switches its label
                // between the two cover strings.
                view!!.findViewById<TextView>(ViewIds.tvCover).isSelected = adapter.data[position].isCover
                view!!.findViewById<TextView>(ViewIds.tvCover).text =
                    if ( view!!.findViewById<TextView>(ViewIds.tvCover).isSelected) {
                        context?.getString(R.string.mine_cover)
                    } else {
                        context?.getString(R.string.mine_setting_cover)
                    }

                updateTypeChecks()
            }
        })
        // Opens at the position given in the arguments, or 0 if none, with no scroll animation.
        pager.setCurrentItem(arguments?.getInt(PreviewKeys.imagePositionKey) ?: 0, false)
        initTypeViews()
    }

    /**
     * Only the box whose label equals the current image's type is checked; if the type matches no
     * label, every box is unchecked.
     */
    fun updateTypeChecks() {
        val flowLayout = view!!.findViewById<FlowLayout>(ViewIds.flHouseType)
        for (i in 0 until flowLayout.childCount) {
            val view = flowLayout.getChildAt(i)
            if (view is CheckBox) {
                view.isChecked = view.text.toString() == adapter.data[currentPosition].type
            }
        }
    }

    private fun initTypeViews() {
        view!!.findViewById<TextView>(ViewIds.tvCover).setOnClickListener({
            setClick(view!!.findViewById<TextView>(ViewIds.tvCover))
        })
        view!!.findViewById<FlowLayout>(ViewIds.flHouseType).removeAllViews()
        // A value of "A#B#C" gives three check boxes; a missing argument gives none.
        val types = arguments?.getString(PreviewKeys.imageSelectKey)?.split("#")
        types?.forEach {
            val context = getContext() ?: return@forEach
            view!!.findViewById<FlowLayout>(ViewIds.flHouseType).setSpacing(context.dpToPxInt(10), context.dpToPxInt(10))
            val typeBox = CheckBox(context).apply {
                setBackgroundResource(R.drawable.selector_white_4)
                setTextColor(ContextCompat.getColor(context, R.color.color_text_color_black_white))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                setPadding(
                    context.dpToPxInt(12),
                    context.dpToPxInt(7),
                    context.dpToPxInt(12),
                    context.dpToPxInt(7)
                )
                // Removing the button drawable leaves only the background selector and the text to
                // show the checked state.
                setButtonDrawable(null)
                text = it
            }
            // Each new box starts checked when its label matches the type of the image at
            // currentPosition.
            typeBox.isChecked = adapter.data[currentPosition].type == it
            view!!.findViewById<FlowLayout>(ViewIds.flHouseType).addView(typeBox)
            // The click listener is attached in a post, after the box has been added and the
            // current message has run.
            view!!.findViewById<FlowLayout>(ViewIds.flHouseType).post {
                typeBox.setOnClickListener {
                    setClick(typeBox)
                }
            }
        }

        // The scroll view is given a fixed height of 95dp unless the flow layout already measures
        // taller than that, in which case it wraps its content.
        context?.let {context->
            val linearLayoutParams =
                if (view!!.findViewById<FlowLayout>(ViewIds.flHouseType).getHeight() > context.dpToPxInt(95)
                ) {
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                } else {
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, context.dpToPxInt(95))
                }
            linearLayoutParams.setMargins(context.dpToPxInt(10), 0, context.dpToPxInt(20), 0)
            view!!.findViewById<NestedScrollView>(ViewIds.nsvScroll).setLayoutParams(linearLayoutParams)
        }

    }

    interface ImageListListener {
        fun onImagesChanged(images: MutableList<UploadFileDTO>)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity receives list changes only if it implements the interface.
        if (context is ImageListListener) {
            listener = context
        }
    }

    override fun onLazyInit() {
    }

    override fun onPause() {
        super.onPause()
        val activity = getHostActivity()
        activity?.let {
            // Restores a light status bar on white when the fragment leaves the foreground,
            // undoing the black bar set in onResume.
            ImmersiveUtils.setLightStatusBar(activity, true)
            ImmersiveUtils.setStatusBarColor(activity, R.color.white)
        }
    }

    override fun onResume() {
        super.onResume()
        val activity = getHostActivity()
        activity?.let {
            ImmersiveUtils.setLightStatusBar(activity, false)
            ImmersiveUtils.setStatusBarColor(activity, R.color.black)
        }
    }

    // Handles clicks on the cover toggle and on the house type check boxes.
    private fun setClick(view: View) {
        // A tap on the cover toggle flips it. When it is now selected, only the current index
        // keeps isCover; when it is cleared, the cover goes back to index 0. For example, with 3
        // images on page 2 this gives [F, F, T] after selecting and [T, F, F] after clearing.
        when (view.id) {
            ViewIds.tvCover -> {
                this.view!!.findViewById<TextView>(ViewIds.tvCover).isSelected = !this.view!!.findViewById<TextView>(ViewIds.tvCover).isSelected
                this.view!!.findViewById<TextView>(ViewIds.tvCover).text =
                    if ( this.view!!.findViewById<TextView>(ViewIds.tvCover).isSelected) {
                        context?.getString(R.string.mine_cover)
                    } else {
                        context?.getString(R.string.mine_setting_cover)
                    }

                val selected = this.view!!.findViewById<TextView>(ViewIds.tvCover).isSelected

                adapter.data.forEachIndexed { index, data ->
                    data.isCover = if (selected) {
                        index == currentPosition
                    } else {
                        index == 0
                    }
                }
                adapter.notifyDataSetChanged()
                listener?.onImagesChanged(adapter.data)
            }

            else -> {
                // Any other view is treated as a type check box whose checked state the click has
                // already flipped. A checked box stores its label and an unchecked one stores "".
                // updateTypeChecks then unchecks the other boxes, so one image has at most one
                // type.
                val selectType = if ((view as CheckBox).isChecked) view.text.toString() else ""
                adapter.data[currentPosition].type = selectType
                updateTypeChecks()
                adapter.notifyDataSetChanged()
                listener?.onImagesChanged(adapter.data)
            }
        }
    }

    /**
     * Each page loads the item's fileUrl into the zoomable PhotoView of its row layout.
     */
    inner class PreviewPagerAdapter :  BaseQuickAdapter<UploadFileDTO, BaseViewHolder>(R.layout.pager_photo_view) {
        override fun convert(holder: BaseViewHolder, item: UploadFileDTO) {
            val findView = holder.getView<PhotoView>(R.id.pagerPhoto)
            findView.loadImage(findView.context, item.fileUrl)
        }
    }
}
