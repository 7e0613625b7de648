/*
 * Shows the attendance record for one brivolio id. It lists its punch entries and its grids of
 * photos and videos, and lets the user add, preview or delete media, or redo a punch. initView
 * reads the intent extras, initData wires the punch list and calls loadBrivolioDetail, and
 * showDetail binds all three adapters from the loaded detail. A new photo or video is first sent
 * to OSS through OssUploader, which pushes progress into the adapter's progress and url fields.
 * The returned URL is then saved through BrivolioRepository and the list reloaded. Redoing a punch
 * chains FaceV4Activity (request 1), then NewClockRemarkActivity (request 2), then a detail
 * reload.
 */
package com.dalmevio.mse.activity.qj.brivolio.new_brivolio

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.VideoViewActivity
import com.dalmevio.mse.activity.qj.approve.CircleWithTextProgress
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.activity.qj.camera.CameraActivity
import com.dalmevio.mse.activity.qj.face.FaceV4Activity
import com.dalmevio.mse.activity.qj.brivolio.PhotoPreviewActivity
import com.dalmevio.mse.entity.dto.AttendanceDetailDTO
import com.dalmevio.mse.entity.dto.DeleteVideoDTO
import com.dalmevio.mse.entity.dto.ImageListDTO
import com.dalmevio.mse.entity.dto.UploadVideoDTO
import com.dalmevio.mse.entity.vo.brivolio.AttendanceDetailVO
import com.dalmevio.mse.entity.vo.brivolio.PunchInfo
import com.dalmevio.mse.entity.vo.brivolio.VideoInfo
import com.example.eallnetwork.client.base.BaseResult
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.taizou.yfsaas.R
import kotlinx.android.synthetic.main.activity_clock_record.*
import app.brivolio.api.BrivolioRepository
import app.util2.CameraUtils
import app.util2.OssUploader
import app.util.ToastUtils as ToastUtil2
import app.dialog.ActivityRouter
import app.util.TAG
import app.util.loadImage
import app.util.showToast
import app.file.FileUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.coroutines.CoroutineContext
import app.util.setVisible
import app.util.loadRoundedImage
import app.approve.ui.roundHalfUpToFloat

/**
 * Implements CoroutineScope by handing back MainScope's context, so each bare launch call here
 * runs on the main dispatcher and is cancelled in onDestroy.
 */
class ClockRecordActivity : BaseVMActivity(), CoroutineScope {
    /**
     * When true the screen is read-only: update buttons, close icons and add slots are hidden, and
     * empty media sections are collapsed.
     */
    private var skipType = false
    /**
     * Set from the extra with a default of 0, and sent in its toString() form in every repository
     * DTO.
     */
    private var brivolioId: Int? = null
    /**
     * location, latitude and longitude come from the extras untouched. They are copied into detail
     * after face verification (request 1), and location is also passed to FaceV4Activity.
     */
    private var location: String? = ""
    private var latitude: String? = ""
    private var longitude: String? = ""
    private val scope = MainScope()
    override val coroutineContext: CoroutineContext
        get() =  scope.coroutineContext
    private val repository by lazy {  BrivolioRepository() }

    /**
     * Binds one punch record per row. Child clicks on tvUpdate and ivPicture go to
     * onPunchChildClick.
     */
    inner class PunchAdapter : BaseQuickAdapter<PunchInfo, BaseViewHolder>(R.layout.item_clock_record) {

        override fun convert(holder: BaseViewHolder, item: PunchInfo) {
            // The update button is hidden in read-only mode, so no re-punch can start there.
            holder.setGone(R.id.tvUpdate, skipType)
            holder.setText(R.id.tvCode, item.house_code)
            val df = SimpleDateFormat("HH:mm")
            // update_time is read as seconds and multiplied by 1000 for milliseconds, so "3600"
            // becomes 3600000 ms and is formatted as hours and minutes in the device's default
            // zone. The value must be non-null and numeric.
            val time=df.format(Date(item.update_time?.toLong()!! * 1000))
            holder.setText(R.id.tvTime,"打卡记录$time")
            holder.setText(R.id.tvAddress, item.position)
            val ivStatus = holder.getView<ImageView>(R.id.ivPicture)
            // The thumbnail is hidden when there is no auth_image, which also removes its click
            // target.
            ivStatus.setVisible(!item.auth_image.isNullOrEmpty())
            ivStatus.loadRoundedImage(context, item.auth_image, 4f, R.drawable.ic_pic_holder_raw)
        }
    }
    /**
     * Photo grid. A single progress/url pair is held for the whole adapter, and only an item whose
     * url is null (the add slot) renders it.
     */
    inner class ImageAdapter : BaseQuickAdapter<VideoInfo, BaseViewHolder>(R.layout.item_video) {
        /**
         * -1 is the marker for "no upload running". Any other value is the fraction passed to the
         * progress ring.
         */
        private var progress:Float = -1.0f // 图片上传进度
        /**
         * Local file path of the photo being uploaded, shown as a preview under the progress ring.
         */
        private var url: String? = null // 上传中的图片地址
        override fun convert(holder: BaseViewHolder, item: VideoInfo) {
            val ivStatus = holder.getView<ImageView>(R.id.ivPic)
            val cpProgress = holder.getView<CircleWithTextProgress>(R.id.cpProgress)
            // All overlays are reset to gone on every bind, because row views are reused and would
            // otherwise keep a previous item's state.
            holder.setGone(R.id.ivBackGround, true)
            holder.setGone(R.id.cpProgress, true)
            holder.setGone(R.id.ivClose, true)
            if (item.url != null) {
                ivStatus.loadImage(this@ClockRecordActivity, item.url)
                // Delete is only offered while attendance_status is not "1" and the screen is not
                // read-only.
                val hideClose = if (detail.attendance_status == "1" || skipType) {
                    true
                } else{
                    false
                }
                holder.setGone(R.id.ivClose,hideClose)
            } else {
                // A null url marks the add slot. With no upload running it shows the add icon;
                // otherwise it shows the dimmed background, the progress ring and the local
                // preview.
                if(progress==-1.0f){
                    ivStatus.loadImage(this@ClockRecordActivity, R.drawable.ic_add_pic)
                }else{
                    holder.setGone(R.id.ivBackGround, false)
                    holder.setGone(R.id.cpProgress, false)
                    // convert already runs on the main thread, and runOnUiThread runs the block at
                    // once when called there.
                    runOnUiThread { ivStatus.loadImage(this@ClockRecordActivity, url) }
                    cpProgress.setProgress(progress)
                }
            }
        }
        /**
         * Only stores the values. Callers must call notifyDataSetChanged afterwards for the add
         * slot to redraw.
         */
        fun setProgress(progress: Float,url:String) {
            this.progress = progress
            this.url=url
        }
    }

    /**
     * Video grid with the same single shared progress state as ImageAdapter. It also shows a play
     * icon on every item that already has a url.
     */
    inner class VideoAdapter : BaseQuickAdapter<VideoInfo, BaseViewHolder>(R.layout.item_video) {
        private var progress:Float = -1.0f // 视频上传进度
        private var url: String? = null // 上传中的视频地址
        override fun convert(holder: BaseViewHolder, item: VideoInfo) {
            val ivStatus = holder.getView<ImageView>(R.id.ivPic)
            val cpProgress = holder.getView<CircleWithTextProgress>(R.id.cpProgress)
            holder.setGone(R.id.ivBackGround, true)
            holder.setGone(R.id.cpProgress,true)
            holder.setGone(R.id.ivClose, true)
            holder.setGone(R.id.ivPlay, true)
            if (item.url != null) {
                ivStatus.loadImage(this@ClockRecordActivity, item.url)
                val hideClose = if (detail.attendance_status == "1" || skipType) {
                    true
                } else{
                    false
                }
                holder.setGone(R.id.ivClose,hideClose)
                holder.setGone(R.id.ivPlay, false)
            } else {
                if(progress==-1.0f){
                    ivStatus.loadImage(this@ClockRecordActivity, R.drawable.ic_add_video)
                }else{
                    holder.setGone(R.id.ivBackGround, false)
                    holder.setGone(R.id.cpProgress, false)
                    runOnUiThread { ivStatus.loadImage(this@ClockRecordActivity, url) }
                    cpProgress.setProgress(progress)
                }
            }
        }
        fun setProgress(progress: Float,url:String) {
            this.progress = progress
            this.url=url
        }
    }
    /**
     * The adapters are created lazily on first use, and each one keeps its own upload progress
     * state for the life of the activity.
     */
    private val punchAdapter by lazy { PunchAdapter() }
    private val imageAdapter by lazy { ImageAdapter() }
    private val videoAdapter by lazy { VideoAdapter() }
    /**
     * Empty until loadBrivolioDetail succeeds. Both media adapters read attendance_status from it
     * while binding, and it is also the object handed to NewClockRemarkActivity.
     */
    private var detail = AttendanceDetailVO()
    /**
     * Reads the launch extras into fields. brivolioId falls back to 0 when the extra is absent.
     */
    override fun initView(savedInstanceState: Bundle?) {
        titleBar.findViewById<TextView>(R.id.tvTitleName).text = "打卡记录"
        titleBar.findViewById<LinearLayout>(R.id.llTitleBack).setOnClickListener(View.OnClickListener { v -> onBackClick(v) })
        brivolioId = intent.getIntExtra("brivolioId", 0)
        skipType = intent.getBooleanExtra("skipType", false)
        location = intent.getStringExtra("location")
        latitude = intent.getStringExtra("latitude")
        longitude = intent.getStringExtra("longitude")
    }

    private fun onBackClick(view: View) {
        finish()
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_clock_record
    }
    /**
     * The punch list is given its layout manager, adapter and child click handling before any data
     * exists, so the later setNewInstance in showDetail only swaps data.
     */
    override fun initData() {
        rvClock.layoutManager = LinearLayoutManager(this)
        rvClock.adapter = punchAdapter
        punchAdapter.addChildClickViewIds(R.id.tvUpdate, R.id.ivPicture)
        punchAdapter.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View?, position: Int ->
            onPunchChildClick(adapter, view!!, position)
        }
        loadBrivolioDetail()
    }

    /**
     * Runs after each successful detail load and rebuilds both media grids from detail. Layout
     * managers, adapters and click ids are reassigned every time.
     */
    private fun showDetail() {
        //rv打卡记录
        punchAdapter.setNewInstance(detail.punch_info)
        //skipType时，没有图片或视频的区域隐藏
        if (skipType) {
            // The whole media block is hidden only when both lists are empty; each sub-section is
            // hidden when its own list is empty.
            llLayout.setVisible(!(detail.image_info.size == 0 && detail.video_info.size == 0))
            llPicture.setVisible(!(detail.image_info.size == 0))
            llVideo.setVisible(!(detail.video_info.size == 0))
        }
        // 图片
        val flexboxLayoutManager = FlexboxLayoutManager(this)
        flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START
        rvPicture.layoutManager = flexboxLayoutManager
        rvPicture.adapter = imageAdapter
        imageAdapter.setNewInstance(detail.image_info)
        imageAdapter.addChildClickViewIds(R.id.ivPic, R.id.ivClose)
        imageAdapter.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, i: Int -> onImageChildClick(adapter, view, i) }
        // This is the same ArrayList object held by detail, so the placeholder appended below is
        // added to detail.image_info itself. For example, 2 photos become 3 items, with the add
        // slot last.
        val image_info: ArrayList<VideoInfo> = detail.image_info
        //attendance_status不为1且非skipType时才显示添加按键
        if (detail.attendance_status != "1"&&!skipType) {
            // An empty VideoInfo has a null url, which both adapters and onImageChildClick treat
            // as the add slot.
            image_info.add(VideoInfo())
        }
        // Set again so the adapter gets the list after the placeholder has been appended.
        imageAdapter.setNewInstance(image_info)

        // 视频
        val videoLayoutManager = FlexboxLayoutManager(this)
        videoLayoutManager.justifyContent = JustifyContent.FLEX_START
        rvVideo.layoutManager = videoLayoutManager
        rvVideo.adapter = videoAdapter
        videoAdapter.addChildClickViewIds(R.id.ivPic, R.id.ivClose)
        videoAdapter.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, i: Int ->
            onVideoChildClick(adapter, view, i)
        }
        val video_info: ArrayList<VideoInfo> = detail.video_info
        //attendance_status不为1且非skipType时才显示添加按键
        if (detail.attendance_status != "1"&&!skipType) {
            // Same add-slot rule as for photos: appended to detail.video_info only while
            // attendance_status is not "1" and the screen is not read-only.
            video_info.add(VideoInfo())
        }
        videoAdapter.setNewInstance(video_info)
    }

    /**
     * A tap on the add slot (null url) opens the camera; a tap on a real photo opens the
     * full-screen preview.
     */
    private fun onImageChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val info = adapter.data[position] as VideoInfo
        when (view.id) {
            R.id.ivPic -> if (info.url == null) {
                CameraUtils.launchCamera(this)
            } else {
                ActivityRouter.getInstance().startActivity(PhotoPreviewActivity::class.java, Intent().putExtra("Photo", info.url))
                overridePendingTransition(R.anim.activity_open, R.anim.activity_stay)
            }
            R.id.ivClose->{
                // Both url and document_id must be non-null. The close icon is only made visible
                // for items that have a url.
                deleteImage(info.url!!,info.document_id!!)
            }
        }
    }

    /**
     * A tap on the add slot starts CameraActivity with request code 3, and onActivityResult picks
     * up the recorded file from there. A real video opens VideoViewActivity with its url.
     */
    private fun onVideoChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val info = adapter.data[position] as VideoInfo
        when (view.id) {
            R.id.ivPic->if (info.url == null) {
                val cameraIntent = Intent(this, CameraActivity::class.java)
                startActivityForResult(cameraIntent, 3)
            } else {
                val intent= Intent(this, VideoViewActivity::class.java)
                intent.putExtra("uri",info.url)
                this.startActivity(intent)
            }
            R.id.ivClose->{
                deleteVideo(info.url!!,info.document_id!!)
            }
        }
    }


    /**
     * Registers an uploaded OSS URL with the backend. On success, loadImageList(false) refreshes
     * the grid, shows "上传成功" and closes the dialog. On error the dialog is closed with no message.
     */
    private fun saveImage(url:String) {
        dialog.setMessage("上传中")
        dialog.show()
        launch {
            val dto = UploadVideoDTO(this@ClockRecordActivity,url,brivolioId.toString())
            val result = repository.saveImage(dto)
            when (result) {
                is BaseResult.Success -> {
                    loadImageList(false)
                }
                is BaseResult.Error -> {
                    dialog.dismiss()
                }

            }
        }
    }

    /**
     * Same flow as saveImage for videos. loadVideoList does not show the dialog itself, so it
     * relies on the one opened here.
     */
    private fun uploadVideo(url:String) {
        dialog.setMessage("上传中")
        dialog.show()
        launch {
            val dto = UploadVideoDTO(this@ClockRecordActivity,url,brivolioId.toString())
            val result = repository.saveVideo(dto)
            when (result) {
                is BaseResult.Success -> {
                    loadVideoList(false)
                }
                is BaseResult.Error -> {
                    dialog.dismiss()
                }

            }
        }
    }

    /**
     * Reads the whole photo into memory and uploads it under a key from buildDealImageKey. If the
     * file cannot be read it returns with no message and the add slot is left unchanged.
     */
    private fun uploadImageToOss(path: String) {
        val fileBytes = FileUtils.readBytes(File(path))
        if (fileBytes == null) {
            // 读取文件失败
            return
        }
        OssUploader.upload(
            this@ClockRecordActivity,
            OssUploader.buildDealImageKey(),
            fileBytes,
            object : OssUploader.UploadCallback2 {
                override fun onProgress(progress: Long, total: Long) {
                    // For example, 512 of 2048 bytes gives 0.25, which roundHalfUpToFloat then
                    // rounds before it reaches the progress ring.
                    val fraction = progress.toDouble() / total
                    val progress: Float = fraction.roundHalfUpToFloat()

                    // runOnUiThread puts the adapter update on the main thread, whatever thread
                    // delivers the callback.
                    runOnUiThread {
                        imageAdapter.setProgress(progress, path)
                        imageAdapter.notifyDataSetChanged()
                    }
                }
                override fun onResult(url: String) {
                    Log.i("ddddddd","getName: "+url)
                    //上传完成后保存url
                    runOnUiThread {
                        // The URL is saved first. The progress is then reset to -1 so the add slot
                        // shows its icon again while the list reloads.
                        saveImage(url)
                        imageAdapter.setProgress(-1f,url)
                        imageAdapter.notifyDataSetChanged()
                    }
                }
                override fun fail(message: String) {
                    runOnUiThread {
                        // The add slot goes back to its icon. The toast below is shown outside the
                        // runOnUiThread block.
                        imageAdapter.setProgress(-1f,path) //上传失败，恢复为添加按键
                        imageAdapter.notifyDataSetChanged()
                    }
                    ToastUtil2.show("上传失败")
                }
            })
    }
    /**
     * Replaces the photo grid with the server's list. The add slot is appended whenever the screen
     * is not read-only, regardless of attendance_status, unlike in showDetail. isDelete only
     * chooses which success toast to show.
     */
    private fun loadImageList(isDelete:Boolean) {
        dialog.setMessage("加载中")
        dialog.show()
        lifecycleScope.launch {
            val dto = ImageListDTO(this@ClockRecordActivity,brivolioId.toString())
            val result = repository.imageList(dto)
            when (result) {
                is BaseResult.Success -> {
                    // A null list is passed to setNewInstance as null, and no placeholder is added
                    // to it.
                    val image_info: MutableList<VideoInfo>? = result.data
                    //非skipType时才显示添加按键
                    if(!skipType){
                        image_info?.add(VideoInfo())
                    }
                    imageAdapter.setNewInstance(image_info)
                    if(isDelete){
                        //删除成功
                        this@ClockRecordActivity.showToast("删除成功", icon = R.drawable.ic_toast_succeed)
                    }else{
                        //上传成功
                        this@ClockRecordActivity.showToast("上传成功", icon = R.drawable.ic_toast_succeed)
                    }
                    dialog.dismiss()
                }
                is BaseResult.Error -> {
                    // The server message is shown only when the error carries one; the dialog is
                    // closed in either case.
                    result.exception?.errMsg?.let {
                        this@ClockRecordActivity.showToast(it)
                    }
                    dialog.dismiss()
                }
            }
        }
    }


    /**
     * Video counterpart of loadImageList. It does not open the dialog, but does dismiss it, so
     * callers are expected to have shown it.
     */
    private fun loadVideoList(isDelete:Boolean) {
        lifecycleScope.launch {
            val dto = ImageListDTO(this@ClockRecordActivity,brivolioId.toString())
            val result = repository.videoList(dto)
            when (result) {
                is BaseResult.Success -> {
                    val video_info: MutableList<VideoInfo>? = result.data
                    //非skipType时才显示添加按键
                    if(!skipType){
                        video_info?.add(VideoInfo())
                    }
                    videoAdapter.setNewInstance(video_info)
                    if(isDelete){
                        //删除成功
                        this@ClockRecordActivity.showToast("删除成功", icon = R.drawable.ic_toast_succeed)
                    }else{
                        //上传成功
                        this@ClockRecordActivity.showToast("上传成功", icon = R.drawable.ic_toast_succeed)
                    }
                    dialog.dismiss()
                }
                is BaseResult.Error -> {
                    result.exception?.errMsg?.let {
                        this@ClockRecordActivity.showToast(it)
                    }
                    dialog.dismiss()
                }
            }
        }
    }
    /**
     * Deletes one video by url and document id, then reloads the video list with the delete toast.
     * On error it only closes the dialog.
     */
    private fun deleteVideo(url:String,documentId: String) {
        dialog.setMessage("删除中")
        dialog.show()
        launch {
            val dto = DeleteVideoDTO(this@ClockRecordActivity,url, brivolioId.toString(),documentId)
            val result = repository.deleteVideo(dto)
            when (result) {
                is BaseResult.Success -> {
                    loadVideoList(true)
                }
                is BaseResult.Error -> {
                    dialog.dismiss()
                }
            }
        }
    }
    private fun deleteImage(url:String,documentId: String) {
        dialog.setMessage("删除中")
        dialog.show()
        launch {
            // Photo deletion uses the same DTO type as video deletion; only the repository call
            // differs.
            val dto = DeleteVideoDTO(this@ClockRecordActivity,url, brivolioId.toString(),documentId)
            val result = repository.deleteImage(dto)
            when (result) {
                is BaseResult.Success -> {
                    loadImageList(true)
                }
                is BaseResult.Error -> {
                    dialog.dismiss()
                }
            }
        }
    }

    /**
     * dialog is used through safe calls here, unlike the other methods. A successful response with
     * null data leaves detail and the screen as they were.
     */
    private fun loadBrivolioDetail() {
        dialog?.setMessage("页面加载中")
        dialog?.show()
        launch {
            val dto = AttendanceDetailDTO(this@ClockRecordActivity,brivolioId.toString())
            val result = repository.attendanceDetail(dto)
            when (result) {
                is BaseResult.Success -> {
                    if (result.data != null) {
                        detail = result.data!!
                        showDetail()
                    }
                    dialog?.dismiss()
                }
                is BaseResult.Error -> {
                    dialog?.dismiss()
                }

            }
        }
    }
    override fun onDestroy() {
        // Cancels every coroutine started with the bare launch calls. Those started on
        // lifecycleScope are ended by the lifecycle instead.
        scope.cancel()
        super.onDestroy()
    }

    override fun onSetup() {

    }

    /**
     * Any result other than RESULT_OK is ignored for every request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // Back from face verification. The returned face image and time, and the location
            // extras, are put onto detail, alongside the document and resource ids stored by
            // onPunchChildClick. detail is then sent to the remark screen as request 2.
            1 -> {
                val brivolioHead = data?.getStringExtra("brivolioHead")
                val time = data?.getStringExtra("time")
                detail.latitude = latitude
                detail.longitude = longitude
                detail.auth_image = brivolioHead
                detail.time = time
                detail.position = location
                startActivityForResult(Intent(this, NewClockRemarkActivity::class.java).putExtra("brivolioId", brivolioId).putExtra("clockData", detail), 2)
            }
            2 -> {
                // After the remark screen succeeds, the whole detail is reloaded so punch times
                // and media reflect the server.
                loadBrivolioDetail()
            }
            3 -> {
                // The returned content Uri is required; a null one throws at the query below.
                val videoUri = data?.data
                //查询视频物理路径
                val cursor = contentResolver.query(videoUri!!, null, null, null, null)
                // Only the first row is read, taking its DATA column as the file path. A null
                // cursor or an empty result uploads nothing.
                if (cursor != null && cursor.moveToNext()) {
                    val realPathIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA)
                    val path = cursor.getString(realPathIndex)
                    cursor.close()
                    launch {
                        // 这里的操作是在 IO 线程中执行的
                        withContext(Dispatchers.IO) {
                            try {
                                OssUploader.uploadFile(this@ClockRecordActivity,OssUploader.buildHouseVideoKey(),path, object : OssUploader.UploadCallback2 {
                                    override fun onProgress(progress: Long, total: Long) {
                                        val progress: Float = (progress.toDouble() / total).roundHalfUpToFloat()
                                        Log.d("dddddd", "getProgress: $progress")
                                        runOnUiThread {
                                            videoAdapter.setProgress(progress,path)
                                            videoAdapter.notifyDataSetChanged()
                                        }
                                    }
                                    override fun onResult(url: String) {
                                        Log.d( this.TAG, "getName: $url")
                                        //上传完成后保存url
                                        runOnUiThread {
                                            uploadVideo(url)
                                            // Unlike the photo path, the progress is reset with
                                            // the local path, not the returned URL.
                                            videoAdapter.setProgress(-1f,path)
                                            videoAdapter.notifyDataSetChanged()
                                        }
                                    }

                                    override fun fail(message: String) {
                                        runOnUiThread {
                                            videoAdapter.setProgress(-1f,path)
                                            videoAdapter.notifyDataSetChanged()
                                        }
                                        ToastUtil2.show("上传失败")
                                    }
                                })
                            } catch (e: IOException) {
                                e.printStackTrace()
                                ToastUtil2.show("上传失败：${e.message}")
                            } catch (e: ClientException) {
                                e.printStackTrace()
                                ToastUtil2.show("上传失败${e.message}")
                            } catch (e: ServiceException) {
                                e.printStackTrace()
                                ToastUtil2.show("上传失败${e.message}")
                            }
                        }
                    }
                } else {
                    cursor?.close()
                }
            }
            200->{
                // A captured photo is located through CameraUtils.getCapturedImagePath and sent
                // straight to the OSS upload.
                val url = CameraUtils.getCapturedImagePath()
                uploadImageToOss(url)
            }
        }
    }

    /**
     * Punch row child clicks. tvUpdate starts a re-punch and ivPicture opens the punch's face
     * image in the preview screen.
     */
    private fun onPunchChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val info = adapter.data[position] as PunchInfo
        when (view.id) {
            R.id.tvUpdate -> {
                // The punch's ids are stored on detail here, because detail is the object
                // forwarded to NewClockRemarkActivity after the request 1 result.
                detail.documentId = info.document_id
                detail.resourceId = info.resource_id
                startActivityForResult(Intent(this, FaceV4Activity::class.java).putExtra("isBrivolio", true).putExtra("location", location), 1)
            }
            R.id.ivPicture -> {
                ActivityRouter.getInstance().startActivity(PhotoPreviewActivity::class.java, Intent().putExtra("Photo", info.auth_image))
                overridePendingTransition(R.anim.activity_open, R.anim.activity_stay)
            }
        }
    }
}
