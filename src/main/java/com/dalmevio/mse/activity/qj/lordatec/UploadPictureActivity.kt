/*
 * Builds one block per photo category passed in the intent: a title with a count, a required star
 * and a grid of thumbnails ending in an add button. Picking images compresses and uploads each one
 * separately, and each finished upload appends to that category's list and redraws it through
 * showPictures. Delete, clear and preview work on those same list instances. showPictures stores
 * each list back into imageList by name, and both the title-bar back button and the back key
 * return imageList as the result.
 */
package com.dalmevio.mse.activity.qj.lordatec

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.dialog.showDefaultDialog
import app.imagepicker.ImagePickerDelegate
import app.ui.district.select.PhotoPreviewFragment
import app.util.ToastUtils
import app.util2.MediaPicker
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.vo.lordatec.LordaTecInputResult
import com.taizou.yfsaas.R
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.ImagePicker
import com.ypx.imagepicker.bean.MimeType
import com.ypx.imagepicker.bean.PickerError
import com.ypx.imagepicker.data.OnImagePickCompleteListener2
import ui.iosdialog.IosDialog
import ui.dimension.dpToPxDefault
import app.util2.CommonUtils
import app.util.setVisible
import app.util.loadRoundedImage

/** 上传照片界面：按分类展示已上传的照片，支持添加、预览和删除 */
class UploadPictureActivity : BaseVMActivity() {

    override fun getLayoutId() = R.layout.activity_upload_picture

    override fun onSetup() {}

    /**
     * These are the categories from the intent. Each entry's url holds that category's uploaded
     * names, and showPictures replaces it with the list it drew.
     */
    private var imageList = ArrayList<LordaTecInputResult.ImageList>()
    /**
     * gridLayouts and textViews stay parallel to imageList by index, so clearing can redraw every
     * category with the right title and grid.
     */
    private var gridLayouts = arrayListOf<GridLayout>()
    private var textViews = arrayListOf<TextView>()

    /**
     * This is a per-category cap. The add button asks the picker only for the slots left, e.g. 20
     * - 7 = 13.
     */
    private val maxPictureCount = 20

    /** 获取传递过来的照片分类列表 */
    override fun initView(bundle: Bundle?) {
        // Without this extra, imageList stays empty and initData builds no category blocks.
        if (intent.getSerializableExtra("imageTypeList") != null) {
            imageList = intent.getSerializableExtra("imageTypeList") as ArrayList<LordaTecInputResult.ImageList>
        }
    }

    /** 初始化标题栏和各分类的照片列表 */
    override fun initData() {
        findViewById<View>(R.id.titleBar).run {
            findViewById<TextView>(R.id.tvTitleName).text = getString(R.string.lordatec_contract)
            findViewById<TextView>(R.id.tvTitleMenu).text = getString(R.string.clear)
            findViewById<ViewGroup>(R.id.llTitleBack).setOnClickListener { finishWithResult() }
            findViewById<TextView>(R.id.tvTitleMenu).setVisible(true)
            findViewById<TextView>(R.id.tvTitleMenu).setOnClickListener { showClearConfirmDialog() }
        }

        // Emptying the container and both view lists first means a second run neither duplicates
        // blocks nor shifts indices out of line with imageList.
        findViewById<LinearLayout>(R.id.llAddPicture).removeAllViews()

        gridLayouts.clear()
        textViews.clear()
        for (index in imageList.indices) {
            val itemView = LayoutInflater.from(this).inflate(R.layout.view_add_picture, null)

            val textName = itemView.findViewById<TextView>(R.id.tvName)
            val tvStar = itemView.findViewById<TextView>(R.id.tvStar)
            val glPicture = itemView.findViewById<GridLayout>(R.id.glPicture)

            // The star is shown only when the category is required.
            tvStar.setVisible(!(!imageList[index].ifRequire))
            findViewById<LinearLayout>(R.id.llAddPicture)
                .addView(itemView)

            gridLayouts.add(glPicture); textViews.add(textName)

            // A null url becomes a new empty list, and showPictures stores it as the category's
            // url, so later uploads have a list to append to.
            showPictures(textName, glPicture, imageList[index].name, imageList[index].url ?: arrayListOf())
        }
    }

    private fun showClearConfirmDialog() {
        showDefaultDialog(this, "", "确认要删除上传的照片吗？",
            "确认删除", "取消",
            object : IosDialog.ConfirmListener {
            override fun onConfirm(dialog: Dialog?) {
                dialog?.dismiss()
                // 清空本地数据中的照片
                imageList.forEach { it.url?.clear() }
                // 刷新 UI：每个分组恢复为“仅有加号”的状态
                gridLayouts.forEachIndexed { i, grid ->
                    showPictures(textViews[i], grid, imageList[i].name, arrayListOf())
                }
            }
        }, null)
    }

    /**
     * Rebuilds one category grid: a thumbnail for each entry, then the add button, plus the title
     * count. Callers pass the live list, so uploads and deletes change it in place before calling
     * here again.
     */
    internal fun showPictures(tvName: TextView, glPicture: GridLayout, name: String?, picturesList: ArrayList<String>) {
        glPicture.visibility = View.VISIBLE
        glPicture.removeAllViews()

        val picturesSize = picturesList.size

        val itemPadding = 5f.dpToPxDefault()
        val itemMargin = 10f.dpToPxDefault()

        val width = CommonUtils.getScreenWidth(this)
        // Four square cells fit the screen width minus a 10dp margin and 20dp. For example, at
        // 1080px and density 3 this gives (1080 - 30 - 60) / 4 = 247px.
        val measureWidth = (width - itemMargin - 20f.dpToPxDefault()) / 4
        val lp = ViewGroup.LayoutParams(measureWidth, measureWidth)

        glPicture.visibility = View.VISIBLE

        val ivAdd = ImageView(this)
        ivAdd.layoutParams = lp
        ivAdd.setImageDrawable(resources.getDrawable(R.drawable.ic_add_pic))
        ivAdd.scaleType = ImageView.ScaleType.FIT_XY
        ivAdd.setPadding(itemPadding, itemPadding, itemPadding, itemPadding)

        // 在分类名称后面加上照片的个数
        if (picturesList.size > 0) tvName.text = "$name(${picturesList.size})"
        else tvName.text = name
        ivAdd.setOnClickListener {
            // The count is read at click time. With 18 pictures the picker gets a limit of 2; with
            // 20 a toast is shown instead.
            if ((maxPictureCount - picturesList.size) > 0) {
                pickImages(tvName, maxPictureCount - picturesList.size, glPicture, name, picturesList)
            } else {
                ToastUtils.show(this, "最多可上传20张照片")
            }
        }

        for (index in 0 until picturesSize) {
            val itemView = LayoutInflater.from(this).inflate(R.layout.view_pic_select, null)
            itemView.layoutParams = lp
            itemView.setPadding(itemPadding, itemPadding, itemPadding, itemPadding)

            bindItemListeners(tvName, itemView as RelativeLayout, index, glPicture, name, picturesList)

            glPicture.addView(itemView) // 放置选中的照片记录
        }
        glPicture.addView(ivAdd) // 放置加号

        // Matching is by name, so every category with that name gets this same list instance.
        for ((i, image) in imageList.withIndex()) { // 将记录更新到主数据中
            if (name == image.name) imageList[i].url = picturesList
        }
    }

    /** 为单个选中项绑定删除/预览事件 */
    private fun bindItemListeners(tvName: TextView, itemView: RelativeLayout, index: Int, glPicture: GridLayout, name: String?, picturesList: ArrayList<String>) {
        // The view_pic_select root must hold the image at child 0 and the delete icon at child 1.
        val iv = itemView.getChildAt(0) as ImageView
        val ivDel = itemView.getChildAt(1) as ImageView
        iv.loadRoundedImage(this, picturesList[index], 8f, 0)

        // index is fixed when the item is bound. Each delete redraws the grid, so indices are
        // rebound to the shortened list.
        ivDel.setOnClickListener { showDeleteConfirmDialog(picturesList, index, tvName, glPicture, name) }
        iv.setOnClickListener { openPicturePreview(index, picturesList) }
    }

    /** 显示删除确认对话框，并在删除后同步数据结构和界面 */
    private fun showDeleteConfirmDialog(picturesList: ArrayList<String>, index: Int, tvName: TextView, glPicture: GridLayout, name: String?) {
        showDefaultDialog(this, "", "确认要删除上传的照片吗？",
            "确认删除", "取消",
            object : IosDialog.ConfirmListener {
            override fun onConfirm(dialog: Dialog?) {
                dialog?.dismiss()
                // This removes the first entry equal to the one at index, so with duplicate names
                // the earliest copy is the one removed.
                for (i in 0..picturesList.size - 1) {
                    if (picturesList[i] == picturesList[index]) {
                        picturesList.removeAt(i)
                        break
                    }
                }
                // Redrawing renumbers the remaining thumbnails and updates the count in the title.
                showPictures(tvName, glPicture, name, picturesList)
            }
        }, null)
    }

    // 选照片，上传服务器，并绑定返回数据更新页面显示
    private fun pickImages(tvName: TextView, limit: Int, glPicture: GridLayout, name: String?, picturesList: ArrayList<String>) {
        ImagePicker.withMulti(ImagePickerDelegate())
            .setMaxCount(limit)
            .setColumnCount(4)
            .mimeTypes(MimeType.ofImage())
            .setSelectMode(1)
            .setPreview(true)
            .setSinglePickImageOrVideoType(true)
            .setShieldList(null).setLastImageList(null)
            .pick(this, object : OnImagePickCompleteListener2 {
                override fun onImagePickComplete(context: Context, images: ArrayList<ImageItem>) {
                    // Each picked image is compressed and uploaded on its own. The list grows one
                    // entry per finished upload, each followed by a full redraw, so the order of
                    // entries follows completion order.
                    for (i in 0..images.size - 1) {
                        val path = images[i].path
                        MediaPicker.compressPath(
                            this@UploadPictureActivity,
                            path,
                            FileUploadCallback(
                                this@UploadPictureActivity,
                                picturesList,
                                glPicture,
                                tvName,
                                name
                            )
                        )
                    }
                }
                override fun onPickFailed(error: PickerError) {}
            })
    }

    /** 以指定索引打开内置图片预览页，并将当前列表传入 */
    private fun openPicturePreview(index: Int, picturesList: ArrayList<String>) {
        val bundle = Bundle()
        // The preview gets the position and the live list under these keys. Adding it to the back
        // stack lets Back pop it off the flPicture container.
        bundle.putInt("PHOTO_POSITION", index)
        bundle.putSerializable("phone_list", picturesList)

        val fragment = PhotoPreviewFragment().apply {
            arguments = bundle
        }
        supportFragmentManager.beginTransaction()
            .replace(R.id.flPicture, fragment)
            .addToBackStack(null)
            .commit()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The result is set on every back key press before default handling, so it is in place
            // whenever the page closes that way.
            setResult(Activity.RESULT_OK, intent.putExtra("imageList", imageList))
        }
        return super.onKeyDown(keyCode, event)
    }

    /** 通过 setResult 将上传后的照片列表返回上一页 */
    private fun finishWithResult() {
        setResult(Activity.RESULT_OK, intent.putExtra("imageList", imageList))
        finish()
    }
}
