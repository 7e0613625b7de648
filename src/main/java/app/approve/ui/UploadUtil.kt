/*
 * Shows picked photos for an approval form in a GridLayout and uploads each one that has no remote
 * path yet. It also provides helpers for deleting a file tree and rounding to two decimals.
 * refreshGridLayout is the hub: it rebuilds every cell from the shared imageItems list and appends
 * an add tile. Removing a photo or finishing a pick edits that same list and calls
 * refreshGridLayout again. Each upload compresses the file at localPath, reads it to bytes and
 * sends it, drawing progress and completion back on that cell's views on the main thread.
 */
package app.approve.ui

import android.content.Context
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import app.file.FileUtils
import app.imagepicker.ImagePickerDelegate
import app.util.ToastUtils
import app.util.loadImage
import app.util2.MediaPicker
import app.util2.OssUploader
import com.dalmevio.mse.activity.BaseActivity
import com.dalmevio.mse.activity.qj.approve.CircleWithTextProgress
import com.dalmevio.mse.entity.model.approve.UploadData
import com.taizou.yfsaas.R
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.ImagePicker
import com.ypx.imagepicker.bean.MimeType
import com.ypx.imagepicker.bean.PickerError
import com.ypx.imagepicker.data.OnImagePickCompleteListener2
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ui.dimension.dpToPxInt
import app.util.gone

/**
 * Read once, when this file's top-level values are first initialised.
 */
private val storageDir = Environment.getExternalStorageDirectory().toString()
/**
 * Rounds to two decimals with HALF_UP on the exact binary value of the double, so 0.125 gives 0.13
 * and 0.12345 gives 0.12.
 */
fun Double.roundHalfUpToFloat(): Float =
    BigDecimal(this).setScale(2, RoundingMode.HALF_UP).toFloat()


private fun Double.roundToFloat(): Float =
    BigDecimal(this).setScale(2, RoundingMode.HALF_UP).toFloat()


//递归删除文件树
fun deleteFileTree(file: File) {
    // Children are deleted before their directory because File.delete does not remove a non-empty
    // directory; when listFiles returns null, the directory itself is left in place.
    if (file.isDirectory) {
        val files = file.listFiles()
        if (files != null) {
            // 遍历并递归删除子目录
            files.forEach { subFile ->
                deleteFileTree(subFile)
            }
            // 删除空目录
            file.delete()
        }
    } else {
        // 删除文件
        if (file.exists()) {
            file.delete()
        }
    }
}

fun getStorageDir(): String {
    return storageDir
}

/**
 * Rebuilds the grid from scratch on each call, so the list passed in is the only state. The remove
 * and add handlers capture this same list instance and edit it before calling back here.
 */
fun refreshGridLayout(
    mActivity: BaseActivity,
    mGridLayout: GridLayout,
    imageItems: ArrayList<UploadData>
) {
    mGridLayout.removeAllViews() // 移除所有子View

    val width = mActivity.dpToPxInt(80)
    val height = mActivity.dpToPxInt(80)

    for (imageItem in imageItems) {
        // Inflated without a parent, so the cell gets GridLayout's default layout params when
        // added.
        val imgItem = LayoutInflater.from(mActivity).inflate(R.layout.view_pic_approve_select, null)
        val civDetail: ImageView = imgItem.findViewById(R.id.ivPic)

        // Load the image
        civDetail.loadImage(mActivity, imageItem.localPath)

        val breakIcon: ImageView = imgItem.findViewById(R.id.ivClose)

        breakIcon.setOnClickListener {
            removeImageItem(imageItems, imageItem, mActivity, mGridLayout, it)
        }
        // A non-blank ossPath marks an uploaded photo, so its background overlay and progress ring
        // are hidden.
        if (!imageItem.ossPath.isNullOrBlank()) {
            val backGround: ImageView = imgItem.findViewById(R.id.ivBackGround)
            backGround.gone()
            val progress: CircleWithTextProgress =
                imgItem.findViewById(R.id.cpProgress)
            progress.gone()
        }

        mGridLayout.addView(imgItem)
        // The upload starts only after the cell is added, and it is given this cell's view so each
        // item updates its own ring.
        if (imageItem.ossPath.isNullOrBlank()) {
            uploadImage(mActivity, imageItem, imgItem)
        }
    }

    // 添加一个用于载入更多图片的视图
    val layoutParams1 = ViewGroup.LayoutParams(width, height)
    // The trailing add tile is 80 dp square with 8 dp padding and is added after all photos.
    val viewCloudImage = ImageView(mActivity)
    viewCloudImage.layoutParams = layoutParams1
    viewCloudImage.setImageResource(R.drawable.ic_add_pic)
    viewCloudImage.scaleType = ImageView.ScaleType.FIT_XY
    viewCloudImage.setPadding(
        mActivity.dpToPxInt(8),
        mActivity.dpToPxInt(8),
        mActivity.dpToPxInt(8),
        mActivity.dpToPxInt(8)
    )

    // 设置点击事件
    viewCloudImage.setOnClickListener {
        onAddImageClick(imageItems, mActivity, mGridLayout, it)
    }

    // 添加到GridLayout中
    mGridLayout.addView(viewCloudImage)
}

// 移除选中的图片，并刷新网格布局
private fun removeImageItem(
    imageItems: ArrayList<UploadData>,
    imageItem: UploadData,
    mActivity: BaseActivity,
    mGridLayout: GridLayout,
    view: View
) {
    imageItems.remove(imageItem)
    refreshGridLayout(mActivity, mGridLayout, imageItems)
}

// 点击“加号”时打开选择图片界面
private fun onAddImageClick(
    imageItems: ArrayList<UploadData>,
    mActivity: BaseActivity,
    mGridLayout: GridLayout,
    view: View
) {
    // Keeps the list at three photos or fewer: with one present, the picker allows two more; at
    // three, only a toast is shown.
    if (imageItems.size < 3) {
        pickImages(mActivity, 3 - imageItems.size, mGridLayout, imageItems)
    } else {
        ToastUtils.show(mActivity, "最多可上传3张照片")
    }
}

/**
 * Runs in the background; view is the grid cell whose ring and background this updates.
 */
private fun uploadImage(
    activity: BaseActivity,
    tempData: UploadData,
    view: View
) {
    activity.lifecycleScope.launch(Dispatchers.IO) {
        // localPath must be non-null here, otherwise the !! throws.
        val localPath = tempData.localPath!!
        MediaPicker.compressPath(activity, localPath, object : MediaPicker.Callback() {
            override fun onSuccess(file: File) {
                // If the compressed file can't be read, no upload happens and nothing hides the
                // overlay.
                val bytes = FileUtils.readBytes(file) ?: return
                OssUploader.upload(activity, OssUploader.buildDealImageKey(), bytes, object : OssUploader.UploadCallback2 {
                    override fun onProgress(currentSize: Long, totalSize: Long) {
                        // Fraction of bytes sent, rounded to two decimals: 512 of 2048 gives 0.25.
                        val progress = (currentSize / totalSize.toDouble()).toRoundedFloat()
                        // 进度更新需在主线程执行
                        activity.lifecycleScope.launch(Dispatchers.Main) {
                            val uploadProgress: CircleWithTextProgress = view.findViewById(R.id.cpProgress)
                            uploadProgress.setProgress(progress)
                        }
                    }

                    override fun onResult(ossName: String) {
                        // Set before switching threads, so a grid rebuild after this point treats
                        // the item as uploaded and does not start another upload.
                        tempData.ossPath = ossName
                        activity.lifecycleScope.launch(Dispatchers.Main) {
                            val backGround: ImageView = view.findViewById(R.id.ivBackGround)
                            backGround.gone()
                            val progress: CircleWithTextProgress =
                                view.findViewById(R.id.cpProgress)
                            progress.gone()
                        }
                    }

                    override fun fail(message: String?) {
                        activity.lifecycleScope.launch(Dispatchers.Main) {
                            ToastUtils.show(activity, "图片上传失败")
                        }
                    }
                })
            }

            override fun onError(e: Throwable) {
                activity.lifecycleScope.launch(Dispatchers.Main) {
                    ToastUtils.show(activity, "图片压缩失败")
                }
            }
        })
    }
}


/**
 * Public wrapper over the private two-decimal HALF_UP rounding.
 */
fun Double.toRoundedFloat(): Float {
    return roundToFloat()
}

// 选择图片
private fun pickImages(
    activity: BaseActivity,
    needCount: Int,
    mGridLayout: GridLayout,
    imageItems: ArrayList<UploadData>
) {
    // needCount becomes the picker's maximum so the list cannot pass three; only images are
    // offered.
    ImagePicker.withMulti(ImagePickerDelegate())
        .setMaxCount(needCount)
        .setColumnCount(4)
        .mimeTypes(MimeType.ofImage())
        .setSelectMode(1)
        .setPreview(true)
        .setSinglePickImageOrVideoType(true)
        .pick(activity, object : OnImagePickCompleteListener2 {
            override fun onImagePickComplete(context: Context, arrayList: ArrayList<ImageItem>) {
                // 当图片选择成功时候回调
                imageItems.addAll(arrayList.map { UploadData(it.path) })
                // Picked paths are appended as items without ossPath, so the rebuild starts their
                // uploads.
                refreshGridLayout(activity, mGridLayout, imageItems)
            }

            override fun onPickFailed(iMPCError: PickerError) {
                // 当图片选择失败时候回调
            }
        })
}
