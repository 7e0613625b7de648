/*
 * Lets the user collect house photos, check them and submit them to the server. Photos arrive by
 * two routes. Device images that pass the size and aspect checks are uploaded to OSS and added to
 * the grid. Community floor images come from /house/getCommunityImg and are picked by URL without
 * any upload. The imageAdapter list is the shared state that both routes append to, that deletion
 * and PreviewImagesFragment (through onImagesChanged) rewrite, and that Save validates against
 * postMap's room value before posting to /house/imageUploadSave.
 */
package com.dalmevio.mse.activity.qj.camera

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.ImageInfo
import com.dalmevio.mse.entity.base.DataListVO
import com.dalmevio.mse.entity.dto.task.UploadFileDTO
import com.dalmevio.mse.entity.vo.CommunityImgVO
import com.dalmevio.mse.module.Global
import com.google.gson.reflect.TypeToken
import com.taizou.yfsaas.R
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.ImagePicker
import com.ypx.imagepicker.bean.MimeType
import com.ypx.imagepicker.bean.PickerError
import com.ypx.imagepicker.bean.SelectMode
import com.ypx.imagepicker.data.OnImagePickCompleteListener2

import app.house.upload.callback.PreviewImagesFragment
import house.operation.api.HouseOperationRepository
import app.imagepicker.ImagePickerDelegate
import app.util2.OssUploader
import app.util.ToastUtils
import app.util2.postToUrl
import app.util.getColorCompat
import app.util.loadRoundedImage
import app.util.showToast
import app.util.visible
import app.file.JsonUtils
import ui.dimension.dpToPxInt

import kotlinx.android.synthetic.main.activity_upload_house_images.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

/**
 * Uploads run as coroutines in this activity's MainScope, which onDestroy cancels. The preview
 * fragment reports edited lists back through ImageListListener.
 */
class UploadHouseImagesActivity : BaseVMActivity(), CoroutineScope by MainScope(),
    PreviewImagesFragment.ImageListListener {

    /**
     * Read once from the "postMap" intent extra in initData. It supplies "room", "community_id"
     * and "house_id". When the extra is absent it stays null, so room falls back to 0 and the ids
     * are sent as null.
     */
    private var postMap: Map<String, String>? = null
    private val imageAdapter: ImageAdapter by lazy { ImageAdapter() }
    private val repository: HouseOperationRepository by lazy { HouseOperationRepository() }

    override fun onSetup() { }

    override fun onDestroy() {
        // Cancels every coroutine launched from this activity's MainScope before the activity goes
        // away.
        cancel()
        super.onDestroy()
    }

    override fun getLayoutId(): Int = R.layout.activity_upload_house_images

    override fun initData() {
        // A missing extra casts to null rather than throwing, because the target type is nullable.
        postMap = intent.getSerializableExtra("postMap") as Map<String, String>?
    }

    override fun initView(savedInstanceState: Bundle?) {
        titleBar.findViewById<TextView>(R.id.tvTitleName).text = "上传照片"
        titleBar.findViewById<ViewGroup>(R.id.llTitleBack).setOnClickListener {
            onBackPressed()
        }
        // 选择房型
        val tvTitleMenu = titleBar.findViewById<TextView>(R.id.tvTitleMenu)
        tvTitleMenu.setText("选择房型图")
        tvTitleMenu.setTextColor(getColorCompat(R.color.color_cm))
        tvTitleMenu.visible()
        tvTitleMenu.setOnClickListener {
            loadCommunityImages()
        }
        // 图片列表
        rvImg.layoutManager = GridLayoutManager(this, 3)
        rvImg.adapter = imageAdapter
        // The add button gets the same square size as each grid cell: screen width minus 30dp,
        // split three ways. For example, a 1080px screen at 3x density gives (1080 - 90) / 3 =
        // 330px.
        imAdd.layoutParams = LinearLayout.LayoutParams((screenWidth - dpToPxInt(30)) / 3, (screenWidth - dpToPxInt(30)) / 3).apply {
            setMargins(dpToPxInt(15),0,0,0)
        }
        imAdd.setPadding(dpToPxInt(5),dpToPxInt(5),dpToPxInt(5),dpToPxInt(5))
        imAdd.setOnClickListener {
            // Allows up to 9 images, with the camera shown. Each accepted image is uploaded
            // separately, and the results are handled in onImagePickComplete.
            ImagePicker.withMulti(ImagePickerDelegate())
                .setMaxCount(9)
                .setColumnCount(4)
                .mimeTypes(MimeType.ofImage())
                .setSelectMode(SelectMode.MODE_SINGLE)
                .setPreview(false)
                .setSinglePickImageOrVideoType(true)
                .setLastImageList(null)
                .setShieldList(null)
                .showCamera(true)
                .pick(this, object : OnImagePickCompleteListener2 {
                    override fun onImagePickComplete(
                        context: Context,
                        items: ArrayList<ImageItem>
                    ) {
                        // Processing is delayed by 300 ms on the calling thread's looper. The
                        // loading dialog is shown before any upload starts.
                        Handler().postDelayed({
                            // sum counts items seen so far and index counts items finished,
                            // whether rejected, uploaded or failed; the loading dialog closes
                            // once every picked item has finished.
                            var sum = 0
                            var index = 0
                            loadingDialog.show()
                            items.forEach { item ->
                                sum++
                                if (item.width < 800 || item.height < 600) {
                                    index++
                                    if (index >= items.size)
                                        loadingDialog.dismiss()
                                    showToast("添加失败! 图片分辨率需>=800*600，请重新选择")
                                } else if (item.height.toDouble() / item.width > 1.5) {
                                    index++
                                    if (index >= items.size)
                                        loadingDialog.dismiss()
                                    showToast("添加失败! 高宽比需<=1.5,请重新选择")
                                } else {
                                    // Starts on the main dispatcher and switches to IO for the
                                    // upload call. The callbacks below hop back with
                                    // runOnUiThread, so index and the adapter are only touched on
                                    // the main thread.
                                    launch {
                                        withContext(Dispatchers.IO) {
                                            OssUploader.uploadFileUri(
                                                this@UploadHouseImagesActivity,
                                                OssUploader.buildDealImageKey(),
                                                item.uri,
                                                object : OssUploader.UploadCallback2 {

                                                    override fun onProgress(
                                                        currentSize: Long,
                                                        totalSize: Long
                                                    ) {
                                                    }

                                                    // Adds the image with its full OSS URL. isCover is
                                                    // true only if the grid is empty at that moment, so
                                                    // the cover goes to whichever upload finishes first,
                                                    // not the first image picked.
                                                    override fun onResult(ossUrl: String) {
                                                        runOnUiThread {
                                                            index++
                                                            if (index >= sum)
                                                                loadingDialog.dismiss()

                                                            imageAdapter.addData(
                                                                UploadFileDTO(
                                                                    fileUrl = ossUrl,
                                                                    isCover = imageAdapter.data.size == 0
                                                                )
                                                            )
                                                        }
                                                    }

                                                    // A failed upload still counts as finished for the
                                                    // dialog counter and adds nothing to the grid. Only
                                                    // the message is shown.
                                                    override fun fail(message: String) {
                                                        runOnUiThread {
                                                            index++
                                                            if (index >= sum)
                                                                loadingDialog.dismiss()
                                                            showToast(message)
                                                        }
                                                    }
                                                })
                                        }
                                    }
                                }
                            }

                        }, 300)
                    }

                    override fun onPickFailed(error: PickerError) {
                    }
                })
        }
        // Builds one ImageInfo per grid item, in grid order, and counts floor images separately
        // from the other photos.
        tvSave.setOnClickListener {
            val list = arrayListOf<ImageInfo>()
            var fangxingtu = 0
            var shinei = 0
            imageAdapter.data.forEach { item ->
                if (item.type.isNullOrEmpty()) {
                    showToast("请选择图片类型")
                    return@setOnClickListener
                }
                // The OSS_URL prefix is stripped, so only the remaining key is sent. documentId is
                // kept only for 房型图 items. Cover is sent as 1 or 0.
                list.add(
                    ImageInfo(
                        item.type,
                        item.fileUrl?.replace(OssUploader.OSS_URL, ""),
                        if (item.type == "房型图") item.documentId else null,
                        if (item.isCover) 1 else 0
                    )
                )
                if (item.type == "房型图")
                    fangxingtu++
                else
                    shinei++
            }
            // At least one 房型图 is required before the room-based count is checked.
            if (fangxingtu < 1) {
                showToast("至少上传一张房型图")
                return@setOnClickListener
            }
            // A missing or non-numeric room value becomes 0. Rooms 0 or 1 need 4 other photos,
            // room 2 needs 5, and any other value (3 or more, or negative) needs 6. For example,
            // room "3" with 5 other photos is rejected.
            val room = postMap?.get("room")?.toIntOrNull() ?: 0
            if (room == 0 || room == 1) {
                // 除房型图外 至少 4张
                if (shinei < 4) {
                    showToast("除房型图外至少再上传4张房屋图片")
                    return@setOnClickListener
                }
            } else if (room == 2) {
                // 除房型图外 至少 5张
                if (shinei < 5) {
                    showToast("除房型图外至少再上传5张房屋图片")
                    return@setOnClickListener
                }
            } else {
                // 除房型图外 至少 6张
                if (shinei < 6) {
                    showToast("除房型图外至少再上传6张房屋图片")
                    return@setOnClickListener
                }
            }
            uploadImages(list)
        }
    }

    // 获取小区图片
    private fun loadCommunityImages() {
        // Sends token and the community_id from postMap. The first lambda handles success and the
        // second handles failure, and both dismiss the dialog.
        loadingDialog.show()
        postToUrl("/house/getCommunityImg", mapOf(
                Pair("token",token),
                Pair("community_id",postMap?.get("community_id"))
            ), { onCommunityImagesLoaded(it) }, {
                onCommunityImagesFailed(it)
            })
    }

    /**
     * Dismisses the dialog before parsing, so a parse exception (caught and printed below) leaves
     * no dialog open.
     */
    private fun onCommunityImagesLoaded(response: String?) {
        loadingDialog.dismiss()
        try {
            val dataVO = JsonUtils.fromJson<DataListVO<CommunityImgVO>>(
                response,
                object : TypeToken<DataListVO<CommunityImgVO>>() {}
            )
            // Covers both a null and an empty data list. In either case nothing is opened.
            if (dataVO.data.isNullOrEmpty()) {
                ToastUtils.show(this, "该小区暂无房型图")
                return
            }
            dataVO.data?.let {
                // The max count is the full response size, taken before entries with a null url
                // are filtered out.
                val imagePicker = ImagePicker.withMulti(ImagePickerDelegate())
                    .setMaxCount(it.size)
                    .setColumnCount(4)
                    .mimeTypes(MimeType.ofImage())
                    .setSelectMode(SelectMode.MODE_SINGLE)
                    .setPreview(false)
                    .setSinglePickImageOrVideoType(true)
                    .setLastImageList(null)
                val list = it.filter { vo -> vo.url != null }
                // Each path joins the URL and document_id with "#", so a picked item can be split
                // back at the first "#". For example, "a.jpg#42" gives fileUrl "a.jpg" and
                // documentId "42".
                val paths = list.map { vo -> "${vo.url}#${vo.document_id}" }
                imagePicker.setImageList(paths)
                    .setShieldList(null)
                    .pick(this, object : OnImagePickCompleteListener2 {
                        override fun onImagePickComplete(
                            context: Context,
                            items: ArrayList<ImageItem>
                        ) {
                            // These images are added straight from their remote URLs with no OSS
                            // upload, and are pre-typed as 房型图. Only the first one added to an
                            // empty grid becomes the cover.
                            items.forEach { item ->
                                imageAdapter.addData(
                                    UploadFileDTO(
                                        fileUrl = item.path.substringBefore("#"),
                                        type = "房型图",
                                        isCover = imageAdapter.data.size == 0,
                                        documentId  = item.path.substringAfter("#")
                                    )
                                )
                            }
                        }

                        override fun onPickFailed(error: PickerError) {
                        }
                    })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onCommunityImagesFailed(msg: String) {
        loadingDialog.dismiss()
        showToast(msg)
    }

    // 上传图片
    private fun uploadImages(list: ArrayList<ImageInfo>) {
        // The ImageInfo list is sent as a single JSON string in the "imageInfo" field, alongside
        // the house id.
        loadingDialog.show()
        postToUrl("/house/imageUploadSave", mapOf(
                Pair("houseId",postMap?.get("house_id")),
                Pair("imageInfo",JsonUtils.toJson(list))
            ), { onUploadResult(it) }, {
                onUploadFailed(it)
            })
    }

    /**
     * The success toast is shown before the response is parsed.
     */
    private fun onUploadResult(response: String?) {
        loadingDialog.dismiss()
        showToast("上传成功")
        val jsonObject = JSONObject(response)
        val data = jsonObject.optJSONObject("data")
        val action = data?.optJSONObject("action")
        // Drops the first character of data.action.back_index before parsing it. For example, "-2"
        // becomes "2" and then 2, which sets Global.Back_Index to 2 and finishes the activity. A
        // missing or non-numeric value gives 0, and the activity stays open.
        val back_index = action?.optString("back_index")?.drop(1)
        Global.Back_Index = back_index?.toIntOrNull() ?: 0
        // Set on every successful upload, whatever back_index turns out to be.
        Global.Back_refresh = true
        if (Global.Back_Index > 0) finish()
    }

    private fun onUploadFailed(msg: String) {
        loadingDialog.dismiss()
        showToast(msg)
    }

    /**
     * Replaces the grid's data with the list edited in PreviewImagesFragment and redraws every
     * cell.
     */
    override fun onImagesChanged(list: MutableList<UploadFileDTO>) {
        imageAdapter.setNewInstance(list)
        imageAdapter.notifyDataSetChanged()
    }

    /**
     * An inner class, so it can reach the activity's screenWidth, intent and
     * supportFragmentManager.
     */
    inner class ImageAdapter : BaseQuickAdapter<UploadFileDTO, BaseViewHolder>(R.layout.item_upload_house_images) {

        override fun convert(holder: BaseViewHolder, item: UploadFileDTO) {
            holder.itemView.apply {
                // Same square cell size as the add button, so the button lines up with the grid.
                layoutParams =
                    RecyclerView.LayoutParams((screenWidth - dpToPxInt(30)) / 3, (screenWidth - dpToPxInt(30)) / 3)
                setPadding(dpToPxInt(5),dpToPxInt(5),dpToPxInt(5),dpToPxInt(5))
                // Opens the preview in flPreview and adds it to the back stack, so Back returns to
                // the grid. The fragment gets a new ArrayList holding the same UploadFileDTO
                // objects, plus the intent's "select" string.
                setOnClickListener {
                    val frag = PreviewImagesFragment()
                    val bundle = Bundle()
                    bundle.putInt(
                        "preview_image_position",
                        imageAdapter.getItemPosition(item)
                    )
                    bundle.putSerializable(
                        "preview_image_list",
                        ArrayList(imageAdapter.data)
                    )
                    bundle.putString(
                        "preview_image_select",
                        intent.getStringExtra("select")
                    )
                    frag.arguments = bundle
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.flPreview, frag)
                        .addToBackStack(null)
                        .commit()
                }
            }
            // The cover badge is hidden for every item except the current cover.
            holder.setGone(R.id.tvCover, !item.isCover)
            val imImg = holder.getView<ImageView>(R.id.imImg)
            imImg.loadRoundedImage(imImg.context, item.fileUrl, 10f)
            val imDelete = holder.getView<ImageView>(R.id.imDelete)
            // Removes the item at its current position. If that leaves no cover, the first
            // remaining item becomes the cover. For example, deleting cover A from [A, B, C]
            // leaves [B, C], and B gets the badge through notifyItemChanged(0).
            imDelete.setOnClickListener {
                val position = imageAdapter.getItemPosition(item)
                imageAdapter.data.removeAt(position)
                var flag = false
                // return@lit only skips to the next element, like continue, so the loop runs over
                // every item. flag ends true if any cover is left.
                imageAdapter.data.forEach lit@{ image ->
                    if (image.isCover) {
                        flag = true
                        return@lit
                    }
                }
                if (!flag && imageAdapter.data.size > 0)
                    imageAdapter.data[0].isCover = true

                imageAdapter.notifyItemRemoved(position)
                if (!flag && imageAdapter.data.size > 0)
                    imageAdapter.notifyItemChanged(0)
            }
            // Untyped items show "选择类型" on a green background, and typed items show their type on
            // a black one. The background is chosen by comparing the displayed text.
            val tvType = holder.getView<TextView>(R.id.tvType)
            tvType.text = if (item.type.isNullOrEmpty())
                "选择类型"
            else
                item.type
            tvType.background =  if (tvType.text == "选择类型")
                tvType.context.getDrawable(R.drawable.bg_green_op60_bottom_10)
            else
                tvType.context.getDrawable(R.drawable.bg_black_op60_bottom_10)
        }
    }

    companion object {
        /** The static entries UploadHouseImagesCompleteCallback and UploadHouseImagesDataCallback hand responses to. */
        @JvmStatic
        fun onCommunityImagesLoaded(activity: UploadHouseImagesActivity, response: String?) =
            activity.onCommunityImagesLoaded(response)

        /**
         * Forwards to the private onUploadResult, which may finish the activity when back_index is
         * positive.
         */
        @JvmStatic
        fun onUploadResult(activity: UploadHouseImagesActivity, response: String?) =
            activity.onUploadResult(response)
    }
}
