/*
 * Runs one clock-in screen: it takes the attendance record from the intent, tracks the device
 * location with AMap, loads nearby destinations into a list where exactly one must be picked, and
 * submits the result as a PunchSaveDTO. attendanceDetail is the shared state: the intent fills it,
 * the location listener and the face-capture result update it, and prepareSubmit copies it into
 * punchSaveDto before submitClock sends it. Photos and videos of the record sit in two flexbox
 * grids, each ending with an empty VideoInfo that acts as the add tile. A new file is uploaded to
 * OSS first, then the returned key is saved through the repository and the grid is reloaded. Work
 * started with launch runs in a MainScope that onDestroy cancels, while the grid reloads use
 * lifecycleScope.
 */
package com.dalmevio.mse.activity.qj.brivolio.new_brivolio

import android.util.Log
import android.view.View
import app.util.TAG
import app.brivolio.MultiSelectAdapter
import app.brivolio.api.BrivolioRepository
import app.util2.OssUploader
import app.util.ToastUtils
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.taizou.yfsaas.R
import java.io.IOException
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.KeyEvent
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.VideoViewActivity
import com.dalmevio.mse.activity.qj.approve.CircleWithTextProgress
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.activity.qj.camera.CameraActivity
import com.dalmevio.mse.activity.qj.face.FaceV4Activity
import com.dalmevio.mse.activity.qj.brivolio.PhotoPreviewActivity
import com.dalmevio.mse.entity.dto.DeleteVideoDTO
import com.dalmevio.mse.entity.dto.ImageListDTO
import com.dalmevio.mse.entity.dto.PunchSaveDTO
import com.dalmevio.mse.entity.dto.ResourceListDTO
import com.dalmevio.mse.entity.dto.UploadVideoDTO
import com.dalmevio.mse.entity.vo.brivolio.AttendanceDetailVO
import com.dalmevio.mse.entity.vo.brivolio.ClockRemarkVO
import com.dalmevio.mse.entity.vo.brivolio.ClockSearchVO
import com.dalmevio.mse.entity.vo.brivolio.ResourceListVO
import com.dalmevio.mse.entity.vo.brivolio.VideoInfo
import com.example.eallnetwork.client.base.BaseResult
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import kotlinx.android.synthetic.main.activity_new_clock_remark.*
import app.dialog.ActivityRouter
import app.dialog.showDefaultDialog
import app.util.loadImage
import app.util.loadRoundedImage
import app.util.showToast
import ui.iosdialog.IosDialog.CancelListener
import ui.iosdialog.IosDialog.ConfirmListener
import app.file.FileUtils
import ui.dimension.joinArray
import app.util2.CameraUtils
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import app.util.setVisible
import app.approve.ui.roundHalfUpToFloat

/**
 * 新增打卡记录
 */
class NewClockRemarkActivity : BaseVMActivity(), CoroutineScope {

    /**
     * Created in initView with the activity as context; its fields stay unset until prepareSubmit
     * copies attendanceDetail and the chosen destination into it.
     */
    private var punchSaveDto: PunchSaveDTO? = null

    private var locationClient: AMapLocationClient? = null
    private var locationOption: AMapLocationClientOption? = null
    /**
     * Read from the intent with a default of 0 and sent as a string in every image and video list,
     * save and delete request.
     */
    private var brivolioId: Int? = null
    private var locationAdapter: MultiSelectAdapter<ClockRemarkVO>? = null
    /**
     * Becomes true after the first search result (request 1) is added, so each later search result
     * replaces the last list entry instead of appending another.
     */
    private var searchedFlag = false
    /**
     * Set by both relocation paths so that the next location callback, whatever its outcome,
     * dismisses the loading dialog they showed.
     */
    private var relocating = false
    /**
     * Guards the automatic preselection in the location adapter so that at most one row is ever
     * preselected.
     */
    private var hasAutoSelected = false
    /**
     * Backs this class's CoroutineScope implementation, so every bare launch here runs on the main
     * dispatcher and stops when onDestroy cancels it.
     */
    private val coroutineScope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = coroutineScope.coroutineContext
    /**
     * Built on first use, so all requests from this screen share one repository instance.
     */
    private val repository by lazy { BrivolioRepository() }
    private val photoAdapter by lazy { PhotoAdapter() }
    private val videoAdapter by lazy { VideoAdapter() }
    /**
     * Starts as an empty record and is replaced by the "clockData" extra when present; the
     * location listener and the face-capture result then write into it.
     */
    private var attendanceDetail = AttendanceDetailVO()

    /**
     * Adapter positions index straight into this list, because handleResourceList hands this same
     * instance to the location adapter; the order of entries is therefore also the order of the
     * selection indexes.
     */
    private val clockRemarkList = arrayListOf<ClockRemarkVO>()

    override fun getLayoutId() = R.layout.activity_new_clock_remark

    override fun onSetup() {

    }

    /**
     * Reads the intent extras and then starts continuous location tracking; the listener keeps
     * updating attendanceDetail until onDestroy destroys the client.
     */
    override fun initView(savedInstanceState: Bundle?) {
        punchSaveDto = PunchSaveDTO(this)
        brivolioId = intent.getIntExtra("brivolioId", 0)
        // The extra is read twice, once to test for null and once to cast it to
        // AttendanceDetailVO.
        if (intent.getSerializableExtra("clockData") != null) {
            attendanceDetail = intent.getSerializableExtra("clockData") as AttendanceDetailVO
        }
        locationClient = AMapLocationClient(this)
        locationOption = createLocationOption()
        locationClient?.setLocationOption(locationOption)
        // With a 2000 ms interval and onceLocation off, this listener keeps firing. Each
        // successful fix, where errorCode is 0, overwrites position and coordinates. The first
        // callback after a relocation dismisses the loading dialog that relocation showed.
        locationClient?.setLocationListener { aMapLocation ->
            if (relocating) {
                relocating = false
                loadingDialog.dismiss()
            }
            if (aMapLocation != null) {
                if (aMapLocation.errorCode == 0) {
                    tvAddress.text = "${aMapLocation.district} ${aMapLocation.street}${aMapLocation.streetNum} ${aMapLocation.aoiName}"
                    attendanceDetail.position = "${aMapLocation.district} ${aMapLocation.street}${aMapLocation.streetNum} ${aMapLocation.aoiName}"
                    // A successful fix shows the relocate button again, which initData hides when
                    // no position is known. It also stores the coordinates as strings, which
                    // prepareSubmit later copies into the request.
                    if (!attendanceDetail.position.isNullOrEmpty()) {
                        tvLocation.setVisible(true)
                        tvAddress.text = attendanceDetail.position
                        attendanceDetail.latitude = aMapLocation.latitude.toString()
                        attendanceDetail.longitude = aMapLocation.longitude.toString()
                    }

                }
            }
        }
        locationClient?.startLocation()
    }

    /**
     * Fills the header from attendanceDetail as it stands now, wires the click handlers, builds
     * the destination list and starts loading destinations and media.
     */
    override fun initData() {
        tvTime.text = "${attendanceDetail.time}打卡"
        tvAddress.text = attendanceDetail.position
        // With no position yet, the relocate button is hidden and the address shows the failure
        // text until a later fix arrives.
        if (attendanceDetail.position.isNullOrEmpty()) {
            tvLocation.setVisible(false)
            tvAddress.text = "定位失败"
        }
        ivPhoto.loadRoundedImage(this, attendanceDetail.auth_image, 4f, R.drawable.ic_details_bottom_avatar)
        tvLocation.setOnClickListener { onRelocateClick(it) }
        ivClose.setOnClickListener { onCloseClick(it) }
        clPhoto.setOnClickListener { onPhotoClick(it) }
        // Rows toggle through CheckBoxStyleListener on tap; convert below redraws the same
        // backgrounds from selectedPositions so recycled rows stay consistent.
        locationAdapter = object : MultiSelectAdapter<ClockRemarkVO>(
                R.layout.item_clock_remark,
                CheckBoxStyleListener()
        ) {
            override fun convert(holder: BaseViewHolder, item: ClockRemarkVO) {
                super.convert(holder, item)
                holder.setText(R.id.tvLocation, item.type)
                // Code and name are joined into one label by joinArray; search results and
                // listings fill both fields, while position and building entries fill only the
                // name.
                holder.setText(R.id.tvNumber, joinArray(arrayOf(item.houseCode, item.houseName)))
                holder.setText(R.id.tvPrice, item.housePrice ?: "")
                // The floor gets a leading separator only when present, so an empty floor leaves
                // no stray bar.
                if (item.floor != null) {
                    holder.setText(R.id.floor, "| ${item.floor}")
                } else {
                    holder.setText(R.id.floor, "")
                }

                holder.setText(R.id.tvAveragePrice, item.houseAveragePrice ?: "")
                // Store and position rows never show a price block. Other rows hide it only when
                // both prices are empty: a listing with housePrice "120万" shows it, while one with
                // both prices null hides it.
                var hidePrice: Boolean = when (item.type) {
                    "门店", "位置" -> true
                    else -> {
                        if (item.housePrice.isNullOrEmpty()) {
                            item.houseAveragePrice.isNullOrEmpty()
                        } else {
                            false
                        }
                    }
                }
                holder.setGone(R.id.llPrice, hidePrice)
                holder.setGone(R.id.tvPrice, item.housePrice.isNullOrEmpty())
                holder.setGone(R.id.tvAveragePrice, item.houseAveragePrice.isNullOrEmpty())
                // A row starts out selected when it lies under 100 of distance or is the only
                // entry. Selection is recorded while the row binds, so it fills in as rows are
                // drawn. A row without a distance is not preselected by distance. Only the first
                // such row is preselected, once, so a deselected row stays deselected.
                if ((item.distance?.let { it < 100 } == true || clockRemarkList.size == 1) && !hasAutoSelected) {
                    hasAutoSelected = true
                    locationAdapter?.selectedPositions?.add(holder.layoutPosition)
                }
                // Holders are reused, so the checkbox background is set on every bind from the
                // selection set rather than left from an earlier row.
                if (locationAdapter?.selectedPositions?.contains(holder.layoutPosition) == true) {
                    holder.setBackgroundResource(R.id.cbAll, R.drawable.check_box_selected)
                } else {
                    holder.setBackgroundResource(R.id.cbAll, R.drawable.shape_selected_99)
                }
            }
        }
        rvLocation.layoutManager = LinearLayoutManager(this)
        rvLocation.adapter = locationAdapter
        // Destinations are requested with the coordinates attendanceDetail holds at this moment,
        // which may come from the intent rather than from a fresh fix.
        loadClockData()
        btnShare.setOnClickListener { onShareClick(it) }
        initRecyclers()
    }

    /**
     * 取消
     */
    private fun onCloseClick(view: View) {
        confirmCancel()
    }

    /**
     * 手机拍摄打卡
     */
    private fun onPhotoClick(view: View) {
        // Opens face capture with request code 2; the result branch in onActivityResult replaces
        // the photo and the displayed time.
        startActivityForResult(Intent(this, FaceV4Activity::class.java).putExtra("isBrivolio", true)
            .putExtra("location", attendanceDetail.position), 2)
    }

    /**
     * 完成打卡
     */
    private fun onShareClick(view: View) {
        // Without a position the user either finishes anyway through prepareSubmit or restarts
        // location, which sets relocating so the next callback closes the loading dialog.
        if (attendanceDetail.position.isNullOrEmpty()) {
            showDefaultDialog(
                    this,
                    null,
                    "定位失败，直接完成可能影响某些行程量统计，建议重新定位",
                    "仍要完成",
                    "重新定位",
                    ConfirmListener { dialog ->
                        dialog?.dismiss()
                        prepareSubmit()
                    },
                    object : CancelListener {
                        override fun onCancel(dialog: Dialog?) {
                            dialog?.dismiss()
                            relocating = true
                            locationClient?.startLocation()
                            loadingDialog.setMessage("重新定位")
                            loadingDialog.show()
                        }
                    }
            )
        } else {
            prepareSubmit()
        }
    }

    /**
     * 取消提示
     */
    private fun confirmCancel() {
        // Only the confirm button has an action (closing the screen); the cancel listener is null,
        // so "再想想" has no action of its own.
        showDefaultDialog(
                this,
                null,
                "确认要取消本次打卡吗？",
                "确认取消",
                "再想想",
                ConfirmListener { dialog ->
                    dialog?.dismiss()
                    finish()
                },
                null
        )
    }

    /**
     * 准备提交数据
     */
    private fun prepareSubmit() {
        // attendanceDetail.document_id goes to attendance_id and attendanceDetail.documentId goes
        // to document_id; the two fields are distinct.
        punchSaveDto?.auth_image = attendanceDetail.auth_image
        punchSaveDto?.attendance_id = attendanceDetail.document_id
        punchSaveDto?.position = attendanceDetail.position
        punchSaveDto?.latitude = attendanceDetail.latitude
        punchSaveDto?.longitude = attendanceDetail.longitude
        punchSaveDto?.document_id = attendanceDetail.documentId

        // Exactly one destination must be selected; none or several shows a toast and nothing is
        // submitted.
        if (locationAdapter!!.selectedPositions.size > 1 || locationAdapter!!.selectedPositions.size == 0) {
            showToast("请选择一个打卡目的地")
            return
        } else {
            // Defaults for a plain position punch are set first and then overwritten from the
            // selected entry.
            punchSaveDto?.type = "位置"
            punchSaveDto?.fk_id = "0"
            punchSaveDto?.house_code = ""
            punchSaveDto?.resource_id = "0"
            punchSaveDto?.status = "正常"
            if (locationAdapter!!.selectedPositions.size == 1) {
                val position = locationAdapter!!.selectedPositions.iterator().next()
                // The selection index is used directly on clockRemarkList, which is valid because
                // the adapter was given this same list.
                val type = clockRemarkList[position].type
                punchSaveDto?.type = type
                // Position and store entries send fk_id "0" and their name as house_code; building
                // entries send their fk_id, with the name (the fk_code from handleResourceList) as
                // house_code; listings and search results send their houseCode instead.
                when (type) {
                    "位置", "门店" -> {
                        punchSaveDto?.fk_id = "0"
                        punchSaveDto?.house_code = clockRemarkList[position].houseName
                        punchSaveDto?.resource_id = clockRemarkList[position].resource_id
                    }
                    "楼盘" -> {
                        punchSaveDto?.fk_id = clockRemarkList[position].fk_id
                        punchSaveDto?.resource_id = clockRemarkList[position].resource_id
                        punchSaveDto?.house_code = clockRemarkList[position].houseName
                    }
                    else -> {
                        punchSaveDto?.fk_id = clockRemarkList[position].fk_id
                        punchSaveDto?.resource_id = clockRemarkList[position].resource_id
                        punchSaveDto?.house_code = clockRemarkList[position].houseCode
                    }
                }
                // Status is normal only within 100 of distance: 80 gives "正常", 150 gives "异常", and
                // an entry with no distance, such as a search result, always gives "异常".
                if (clockRemarkList[position].distance?.let { it < 100 } == true) {
                    punchSaveDto?.status = "正常"
                } else {
                    punchSaveDto?.status = "异常"
                }
            }
            submitClock()
        }
    }

    /**
     * 加载打卡资源
     */
    private fun loadClockData() {
        // The loading dialog is shown before the request and dismissed in both branches, after the
        // list has been filled on success.
        loadingDialog.setMessage("加载中")
        loadingDialog.show()
        launch {
            val dto = ResourceListDTO(
                    this@NewClockRemarkActivity,
                    attendanceDetail.documentId,
                    attendanceDetail.document_id,
                    attendanceDetail.latitude,
                    attendanceDetail.longitude
            )
            when (val result = repository.getResourceList(dto)) {
                is BaseResult.Success -> {
                    handleResourceList(result.data)
                    loadingDialog.dismiss()
                }
                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                    // A failure shows a toast only when an exception object is present; otherwise
                    // the dialog just closes.
                    result.exception?.let {
                        this@NewClockRemarkActivity.showToast(it.errMsg)
                    }
                }
            }
        }
    }

    /**
     * 提交打卡
     */
    private fun submitClock() {
        // On success the screen reports RESULT_OK to its caller and closes; on failure it stays
        // open with the error toast so the user can retry.
        loadingDialog.setMessage("打卡提交中")
        loadingDialog.show()
        launch {
            when (val result = repository.punchSave(punchSaveDto)) {
                is BaseResult.Success -> {
                    setResult(Activity.RESULT_OK)
                    finish()
                    loadingDialog.dismiss()
                }
                is BaseResult.Error -> {
                    result.exception?.let {
                        this@NewClockRemarkActivity.showToast(it.errMsg)
                    }
                    loadingDialog.dismiss()
                }
            }
        }
    }

    /**
     * 重新定位
     */
    private fun onRelocateClick(view: View) {
        // Calls startLocation again on the running client; the flag makes the next callback
        // dismiss the dialog shown here.
        relocating = true
        locationClient?.startLocation()
        loadingDialog.setMessage("重新定位")
        loadingDialog.show()
    }

    /**
     * Sets up the photo and video grids with the same flexbox layout and tile layout, routes taps
     * on the picture and on the close icon to the handlers, then loads both lists.
     */
    private fun initRecyclers() {
        val flexboxLayoutManager = FlexboxLayoutManager(this)
        //主轴排列方式
        flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START
        rvPicture.layoutManager = flexboxLayoutManager
        rvPicture.adapter = photoAdapter
        photoAdapter.addChildClickViewIds(R.id.ivPic, R.id.ivClose)
        photoAdapter.setOnItemChildClickListener { adapter, view, position ->
            onImageChildClick(adapter, view, position)
        }
        val videoLayoutManager = FlexboxLayoutManager(this)
        //主轴排列方式
        videoLayoutManager.justifyContent = JustifyContent.FLEX_START
        rvVideo.layoutManager = videoLayoutManager
        rvVideo.adapter = videoAdapter
        videoAdapter.addChildClickViewIds(R.id.ivPic, R.id.ivClose)
        videoAdapter.setOnItemChildClickListener { adapter, view, position ->
            onVideoChildClick(adapter, view, position)
        }
        // Only loadImageList shows the loading dialog, but both loads dismiss it, so it closes as
        // soon as either one returns.
        loadImageList()
        loadVideoList()
    }

    /**
     * 加载视频列表
     */
    private fun loadVideoList(action: Int? = null) {
        lifecycleScope.launch {
            val dto = ImageListDTO(this@NewClockRemarkActivity, brivolioId.toString())
            when (val result = repository.videoList(dto)) {
                is BaseResult.Success -> {
                    val videoList = result.data
                    videoList?.add(VideoInfo())
                    videoAdapter.setNewInstance(videoList)
                    when (action) {
                        1 -> {
                            this@NewClockRemarkActivity.showToast("删除成功", icon = R.drawable.ic_toast_succeed)
                        }
                        2 -> {
                            this@NewClockRemarkActivity.showToast("上传成功", icon = R.drawable.ic_toast_succeed)
                        }
                        else -> {

                        }
                    }
                    loadingDialog.dismiss()
                }
                is BaseResult.Error -> {
                    result.exception?.errMsg?.let {
                        this@NewClockRemarkActivity.showToast(it)
                    }
                    loadingDialog.dismiss()
                }
            }
        }
    }

    /**
     * 加载图片列表
     */
    private fun loadImageList(action: Int? = null) {
        // Same flow as loadVideoList, but for images, and it also shows the loading dialog that a
        // save or delete may already have opened.
        loadingDialog.setMessage("加载中")
        loadingDialog.show()
        lifecycleScope.launch {
            val dto = ImageListDTO(this@NewClockRemarkActivity, brivolioId.toString())
            when (val result = repository.imageList(dto)) {
                is BaseResult.Success -> {
                    val imageList = result.data
                    imageList?.add(VideoInfo())
                    photoAdapter.setNewInstance(imageList)
                    when (action) {
                        1 -> {
                            this@NewClockRemarkActivity.showToast("删除成功", icon = R.drawable.ic_toast_succeed)
                        }
                        2 -> {
                            this@NewClockRemarkActivity.showToast("上传成功", icon = R.drawable.ic_toast_succeed)
                        }
                        else -> {

                        }
                    }
                    loadingDialog.dismiss()
                }
                is BaseResult.Error -> {
                    result.exception?.errMsg?.let {
                        this@NewClockRemarkActivity.showToast(it)
                    }
                    loadingDialog.dismiss()
                }
            }
        }
    }

    /**
     * A tile without a url is the trailing add tile and opens the camera; any other tile opens a
     * full-screen preview. The close icon deletes the image by url and document id.
     */
    private fun onImageChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val videoInfo = adapter.data[position] as VideoInfo
        when (view.id) {
            R.id.ivPic -> {
                if (videoInfo.url == null) {
                    CameraUtils.launchCamera(this)
                } else {
                    ActivityRouter.getInstance().startActivity(PhotoPreviewActivity::class.java, Intent().putExtra("Photo", videoInfo.url))
                    overridePendingTransition(R.anim.activity_open, R.anim.activity_stay)
                }
            }
            R.id.ivClose -> {
                // The close icon is visible only on tiles with a url whose record status is not
                // "1", so both ids are expected to be present here.
                deleteImage(videoInfo.url!!, videoInfo.document_id!!)
            }
            else -> {

            }
        }
    }


    /**
     * Mirrors onImageChildClick for videos: the add tile starts CameraActivity with request 3, and
     * an existing video opens in VideoViewActivity.
     */
    private fun onVideoChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val videoInfo = adapter.data[position] as VideoInfo
        when (view.id) {
            R.id.ivPic -> {
                if (videoInfo.url == null) {
                    startActivityForResult(Intent(this, CameraActivity::class.java), 3)
                } else {
                    startActivity(Intent(this, VideoViewActivity::class.java).putExtra("uri", videoInfo.url))
                }
            }
            R.id.ivClose -> {
                deleteVideo(videoInfo.url!!, videoInfo.document_id!!)

            }
            else -> {

            }
        }
    }


    /**
     * 初始化定位参数
     */
    private fun createLocationOption(): AMapLocationClientOption {
        val option = AMapLocationClientOption()

        option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        /**
         * 设置是否优先返回GPS定位结果
         */

        option.isGpsFirst = false

        // Timeout in milliseconds for the network part of locating, here 30 seconds.
        option.httpTimeOut = 30000L
        /**
         * 设置定位间隔,单位毫秒
         */

        option.interval = 2000L

        option.isNeedAddress = true
        /**
         * 设置是否只定位一次
         */

        option.isOnceLocation = false

        option.isOnceLocationLatest = false

        // The protocol is set through a static call on AMapLocationClientOption, so it is not a
        // field of this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS)

        option.isSensorEnable = false

        option.isWifiScan = true

        option.isLocationCacheEnable = false

        return option
    }

    /**
     * 上传图片
     */
    private fun uploadImageFile(path: String) {
        // An unreadable file ends the method silently, with no upload and no toast.
        val bytes = FileUtils.readBytes(File(path)) ?: return
        val activity = this
        OssUploader.upload(this, OssUploader.buildDealImageKey(), bytes, object : OssUploader.UploadCallback2 {
            override fun onProgress(current: Long, total: Long) {
                // Progress is the uploaded share of the total, for example 512 of 1024 bytes gives
                // 0.5, rounded by roundHalfUpToFloat before it reaches the tile.
                val progress = (current.toDouble() / total.toDouble()).roundHalfUpToFloat()
                activity.runOnUiThread {
                    photoAdapter.updateProgress(progress, path)
                    photoAdapter.notifyDataSetChanged()
                }
            }

            // After the upload, saveImage records the OSS key against the record and reloads the
            // grid; resetting progress to -1 returns the add tile to its idle icon.
            override fun onResult(ossName: String) {
                Log.i("ddddddd", "getName: $ossName")
                activity.runOnUiThread {
                    saveImage(ossName)
                    photoAdapter.updateProgress(-1f, ossName)
                    photoAdapter.notifyDataSetChanged()
                }
            }

            // A failure resets the add tile to its idle state and shows a toast; nothing is saved.
            override fun fail(message: String) {
                activity.runOnUiThread {
                    photoAdapter.updateProgress(-1f, path)
                    photoAdapter.notifyDataSetChanged()
                    ToastUtils.show("上传失败")
                }
            }
        })
    }

    /**
     * Appends position entries first and then resource entries, without clearing earlier ones.
     * "出售" becomes a listing priced in 万 with a per-m² average, "出租" becomes a listing with rent
     * price and unit as its average, and any other type becomes a building named by its fk_code.
     */
    private fun handleResourceList(resourceList: ResourceListVO?) {
        resourceList?.let { vo ->
            vo.position?.forEach {
                clockRemarkList.add(
                        ClockRemarkVO(
                                type = it.type,
                                fk_id = "0",
                                houseName = it.position,
                                resource_id = it.document_id,
                                distance = it.distance
                        )
                )
            }
            vo.resource?.forEach {
                when (it.type) {
                    "出售" -> {
                        clockRemarkList.add(
                                ClockRemarkVO(
                                        type = "房源",
                                        fk_id = it.fk_id,
                                        houseCode = it.fk_code,
                                        houseName = it.community,
                                        housePrice = it.sale_price + "万",
                                        floor = joinArray(arrayOf(it.floor, it.top_floor)),
                                        houseAveragePrice = it.unit_price + "元/m²",
                                        resource_id = it.document_id,
                                        distance = it.distance
                                )
                        )
                    }
                    "出租" -> {
                        clockRemarkList.add(
                                ClockRemarkVO(
                                        type = "房源",
                                        fk_id = it.fk_id,
                                        houseCode = it.fk_code,
                                        houseName = it.community,
                                        houseAveragePrice = it.rent_price + it.rent_unit,
                                        resource_id = it.document_id,
                                        floor = joinArray(arrayOf(it.floor, it.top_floor)),
                                        distance = it.distance
                                )
                        )
                    }
                    else -> {
                        clockRemarkList.add(
                                ClockRemarkVO(
                                        type = "楼盘",
                                        fk_id = it.fk_id,
                                        houseName = it.fk_code,
                                        resource_id = it.document_id,
                                        distance = it.distance,
                                        floor = joinArray(arrayOf(it.floor, it.top_floor))
                                )
                        )
                    }
                }

            }
        }
        // The hint is shown only when there is at least one destination.
        tvHint.setVisible(clockRemarkList.size != 0)
        // The adapter holds this same list, so later edits from search results show after
        // notifyDataSetChanged.
        locationAdapter?.setNewInstance(clockRemarkList)
    }

    /**
     * 删除图片
     */
    private fun deleteImage(url: String, documentId: String) {
        // On success the image list reloads with action 1, which closes the dialog and shows the
        // deletion toast; on failure the dialog closes without a message.
        loadingDialog.setMessage("删除中")
        loadingDialog.show()
        launch {
            val dto = DeleteVideoDTO(this@NewClockRemarkActivity, url, brivolioId.toString(), documentId)
            when (repository.deleteImage(dto)) {
                is BaseResult.Success -> {
                    loadImageList(1)
                }
                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                }
            }
        }
    }

    /**
     * 删除视频
     */
    private fun deleteVideo(url: String, documentId: String) {
        // Same flow as deleteImage, but for a video, reloading the video list with action 1.
        loadingDialog.setMessage("删除中")
        loadingDialog.show()
        launch {
            val dto = DeleteVideoDTO(this@NewClockRemarkActivity, url, brivolioId.toString(), documentId)
            when (repository.deleteVideo(dto)) {
                is BaseResult.Success -> {
                    loadVideoList(1)
                }
                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                }
            }
        }
    }

    /**
     *  将图片保存至打卡记录
     */
    private fun saveImage(imagePath: String) {
        // Saves an OSS key that is already uploaded as an image of this record; success reloads
        // the image grid with action 2.
        loadingDialog.setMessage("上传中")
        loadingDialog.show()
        launch {
            val dto = UploadVideoDTO(this@NewClockRemarkActivity, imagePath, brivolioId.toString())
            when (repository.saveImage(dto)) {
                is BaseResult.Success -> {
                    loadImageList(2)
                }
                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                }
            }
        }
    }


    /**
     * 上传视频
     */
    private fun uploadVideo(videoPath: String) {
        // Saves an OSS key that is already uploaded as a video of this record; the file transfer
        // itself happens in uploadCoroutine.
        loadingDialog.setMessage("上传中")
        loadingDialog.show()
        launch {
            val dto = UploadVideoDTO(this@NewClockRemarkActivity, videoPath, brivolioId.toString())
            when (repository.saveVideo(dto)) {
                is BaseResult.Success -> {
                    loadVideoList(2)
                }
                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                }
            }
        }
    }

    /**
     * Only RESULT_OK is handled: 200 is a camera photo, 1 a destination search result, 2 a face
     * capture, 3 a recorded video.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                200 -> {
                    val imagePath = CameraUtils.getCapturedImagePath()
                    uploadImageFile(imagePath)
                }
                1 -> {
                    // After the first search result, the next one takes the last slot: [A, B]
                    // becomes [A, B, C], and a second search gives [A, B, D]. These entries carry
                    // no distance, so they are never preselected and always submit as "异常".
                    val searchedData = data?.getSerializableExtra("searchData") as ClockSearchVO
                    if (clockRemarkList.size > 0 && searchedFlag) {
                        clockRemarkList[clockRemarkList.size - 1] = ClockRemarkVO(
                                type = searchedData.type,
                                fk_id = searchedData.fk_id,
                                houseCode = searchedData.house_code,
                                houseName = searchedData.house_name,
                                houseAveragePrice = searchedData.houseAveragePrice,
                                housePrice = searchedData.housePrice,
                                resource_id = "0"
                        )
                    } else {
                        clockRemarkList.add(
                                ClockRemarkVO(
                                        type = searchedData.type,
                                        fk_id = searchedData.fk_id,
                                        houseCode = searchedData.house_code,
                                        houseName = searchedData.house_name,
                                        houseAveragePrice = searchedData.houseAveragePrice,
                                        housePrice = searchedData.housePrice,
                                        resource_id = "0"
                                )
                        )
                    }
                    tvHint.setVisible(true)
                    searchedFlag = true
                    locationAdapter?.notifyDataSetChanged()
                }
                2 -> {
                    // The face capture returns a new photo path and time, which replace the header
                    // and auth_image used by prepareSubmit.
                    val filePath = data?.getStringExtra("brivolioHead")
                    val time = data?.getStringExtra("time")
                    tvTime.text = "${time}打卡"
                    attendanceDetail.auth_image = filePath
                    ivPhoto.loadRoundedImage(this, filePath, 4f, R.drawable.ic_details_bottom_avatar)
                }
                3 -> {
                    // The returned content Uri is resolved to a file path through the MediaStore
                    // DATA column before the upload starts.
                    val uri: Uri? = data?.data
                    val cursor =
                            contentResolver.query(uri!!, null, null, null, null)
                    if (cursor != null) {
                        if (cursor.moveToNext()) {
                            val columnIndex =
                                    cursor.getColumnIndex(MediaStore.Video.Media.DATA)
                            val videoPath = cursor.getString(columnIndex)
                            cursor.close()
                            // The recorded file is uploaded off the main thread; the upload
                            // callback then saves the returned key through uploadVideo.
                            launch {
                                withContext(Dispatchers.IO) {
                                    uploadCoroutine(this@NewClockRemarkActivity, videoPath)
                                }
                            }
                        } else {
                            cursor.close()
                        }
                    }
                }
            }
        }
    }

    /**
     * Stops the location client and cancels the MainScope jobs; lifecycleScope jobs are cancelled
     * by the lifecycle itself.
     */
    override fun onDestroy() {
        super.onDestroy()
        locationClient?.onDestroy()
        coroutineScope.cancel()
    }

    /**
     * The back key goes through the same confirmation dialog as the close button instead of
     * closing the screen at once.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmCancel()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * One progress value and one url are shared by the whole adapter, so only one upload is shown
     * at a time, and it is drawn on the tile with no url, which is the trailing add tile.
     */
    inner class PhotoAdapter : BaseQuickAdapter<VideoInfo, BaseViewHolder>(R.layout.item_video) {
        private var progress = -1F
        private var url: String? = null

        override fun convert(holder: BaseViewHolder, item: VideoInfo) {
            val imageView = holder.getView<ImageView>(R.id.ivPic)
            val cpProgress = holder.getView<CircleWithTextProgress>(R.id.cpProgress)
            // All overlays are hidden first because holders are reused; each branch below then
            // shows only what it needs.
            holder.setGone(R.id.ivBackGround, true)
            holder.setGone(R.id.cpProgress, true)
            holder.setGone(R.id.ivClose, true)
            if (item.url != null) {
                imageView.loadImage(this@NewClockRemarkActivity, item.url)
                // Delete is hidden when attendance_status is "1".
                holder.setGone(R.id.ivClose, attendanceDetail.attendance_status == "1")
            } else if (progress == -1F) {
                imageView.loadImage(this@NewClockRemarkActivity, R.drawable.ic_add_pic)
            } else {
                holder.setGone(R.id.ivBackGround, false)
                holder.setGone(R.id.cpProgress, false)
                // While uploading, the tile shows the file stored by updateProgress as its
                // preview, with the progress ring set to the current fraction.
                runOnUiThread {
                    imageView.loadPreview(this@NewClockRemarkActivity)
                }
                cpProgress.setProgress(progress)
            }
        }

        private fun ImageView.loadPreview(activity: NewClockRemarkActivity) {
            loadImage(activity, url)
        }

        /**
         * Stores the state only; callers must call notifyDataSetChanged for the tiles to redraw.
         */
        fun updateProgress(newProgress: Float, url: String) {
            progress = newProgress
            this.url = url
        }
    }

    /**
     * Same tile logic as PhotoAdapter, with an extra play icon shown only on videos that already
     * have a url.
     */
    inner class VideoAdapter : BaseQuickAdapter<VideoInfo, BaseViewHolder>(R.layout.item_video) {
        private var url: String? = null
        private var progress = -1F
        override fun convert(holder: BaseViewHolder, videoInfo: VideoInfo) {
            val imageView = holder.getView<ImageView>(R.id.ivPic)
            val cpProgress = holder.getView<CircleWithTextProgress>(R.id.cpProgress)
            holder.setGone(R.id.ivBackGround, true)
            holder.setGone(R.id.cpProgress, true)
            holder.setGone(R.id.ivClose, true)
            holder.setGone(R.id.ivPlay, true)
            if (videoInfo.url != null) {
                imageView.loadImage(this@NewClockRemarkActivity, videoInfo.url)
                holder.setGone(R.id.ivClose, attendanceDetail.attendance_status == "1")
                holder.setGone(R.id.ivPlay, false)
            } else if (progress == -1F) {
                imageView.loadImage(this@NewClockRemarkActivity, R.drawable.ic_add_video)
            } else {
                holder.setGone(R.id.ivBackGround, false)
                holder.setGone(R.id.cpProgress, false)
                runOnUiThread {
                    imageView.loadPreview(this@NewClockRemarkActivity)
                }
                cpProgress.setProgress(progress)
            }
        }

        private fun ImageView.loadPreview(activity: NewClockRemarkActivity) {
            loadImage(activity, url)
        }

        /**
         * Stores the state only; the upload callbacks redraw the grid after each call.
         */
        fun updateProgress(newProgress: Float, url: String) {
            progress = newProgress
            this.url = url
        }

    }

    /**
     * OSS 上传回调：在主线程刷新上传进度，完成后保存 ossName
     */
    class OssUploadCallback(
            private val activity: NewClockRemarkActivity,
            private val path: String
    ) : OssUploader.UploadCallback2 {

        /**
         * Runs on the uploader's thread and moves to the UI thread, where finishUploadOnUi saves
         * the key and resets the tile.
         */
        override fun onResult(ossName: String) {
            Log.d(this.TAG, "getName: $ossName")
            activity.runOnUiThread { finishUploadOnUi(activity, ossName, path) }
        }

        /**
         * Computes the same uploaded fraction as the image upload and moves to the UI thread
         * before touching the adapter.
         */
        override fun onProgress(done: Long, total: Long) {
            val progress = (done.toDouble() / total).roundHalfUpToFloat()
            Log.d("dddddd", "getProgress: $progress")
            activity.runOnUiThread { updateProgressOnUi(activity, progress, path) }
        }

        /**
         * Resets the video add tile on the UI thread; the toast is requested from the callback's
         * own thread.
         */
        override fun fail(message: String) {
            activity.runOnUiThread {
                activity.videoAdapter.updateProgress(-1f, path)
                activity.videoAdapter.notifyDataSetChanged()
            }
            ToastUtils.show("上传失败")
        }

        /**
         * uploadVideo records the key with the server before the tile goes back to idle.
         */
        private fun finishUploadOnUi(activity: NewClockRemarkActivity, ossName: String, path: String) {
            activity.uploadVideo(ossName)
            activity.videoAdapter.updateProgress(-1f, path)
            activity.videoAdapter.notifyDataSetChanged()
        }

        private fun updateProgressOnUi(activity: NewClockRemarkActivity, progress: Float, path: String) {
            activity.videoAdapter.updateProgress(progress, path)
            activity.videoAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Runs on Dispatchers.IO from the request-3 result. It builds a new video key and starts the
     * file upload with OssUploadCallback. Only IO, client and service exceptions are caught and
     * shown as a toast.
     */
    private fun uploadCoroutine(activity: NewClockRemarkActivity, path: String) {
        try {
            val ossName = OssUploader.buildHouseVideoKey()
            OssUploader.uploadFile(activity, ossName, path, OssUploadCallback(activity, path))
        } catch (e: IOException) {
            e.printStackTrace()
            ToastUtils.show("上传失败：" + e.message)
        } catch (e: ClientException) {
            e.printStackTrace()
            ToastUtils.show("上传失败" + e.message)
        } catch (e: ServiceException) {
            e.printStackTrace()
            ToastUtils.show("上传失败" + e.message)
        }
    }

    /**
     * 复选框样式切换 Listener
     */
    class CheckBoxStyleListener : MultiSelectAdapter.OnSelectChangeListener {
        /**
         * Called on tap to redraw the checkbox; convert draws the same backgrounds from
         * selectedPositions whenever a row is rebound.
         */
        override fun onItemSelected(view: View, position: Int) {
            val cbAll = view.findViewById<View>(R.id.cbAll)
            cbAll.setBackgroundResource(R.drawable.check_box_selected)
        }

        override fun onItemDeselected(view: View, position: Int) {
            val cbAll = view.findViewById<View>(R.id.cbAll)
            cbAll.setBackgroundResource(R.drawable.shape_selected_99)
        }
    }

    /**
     * Each invoke builds a new BrivolioRepository; no instance is shared between calls.
     */
    object RemarkHelperSupplier : Function0<BrivolioRepository> {
        /**
         * The activity uses its own lazy repository field rather than this supplier.
         */
        override fun invoke(): BrivolioRepository = BrivolioRepository()
    }
}
