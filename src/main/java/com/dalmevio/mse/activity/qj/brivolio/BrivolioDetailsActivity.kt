/*
 * Shows one brivolio attendance record, chosen by the brivolioId extra, and lets the user start
 * it, punch in, edit or delete punches, end or cancel it, and attach photos and videos. Every
 * action ends by refetching the record through BrivolioRepository into attendanceDetail, the state
 * that refreshView, the click handlers and the inner adapters all read; getBrivolioDetail either
 * redraws the page or hands the fresh status to a callback. A punch goes face check (request 1),
 * then ClockRemarkActivity with attendanceDetail carrying the current AMap location, then a reload
 * (request 2). Media go from camera or picker to an OSS upload, with progress drawn by the image
 * or video adapter, then a save request and a list refetch. A Handler ticks the clock and
 * remaining-time labels every second from the first successful load until onDestroy.
 */
package com.dalmevio.mse.activity.qj.brivolio

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.VideoViewActivity
import com.dalmevio.mse.activity.qj.approve.CircleWithTextProgress
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.activity.qj.camera.CameraActivity
import com.dalmevio.mse.activity.qj.client.detail.ClientDetailActivity
import com.dalmevio.mse.activity.qj.face.FaceV4Activity
import com.dalmevio.mse.entity.dto.AttendanceDetailDTO
import com.dalmevio.mse.entity.dto.DeleteVideoDTO
import com.dalmevio.mse.entity.dto.EndAttendanceDTO
import com.dalmevio.mse.entity.dto.ImageListDTO
import com.dalmevio.mse.entity.dto.UploadVideoDTO
import com.dalmevio.mse.entity.vo.house.HouseVO
import com.dalmevio.mse.entity.vo.brivolio.AttendanceDetailVO
import com.dalmevio.mse.entity.vo.brivolio.CLResource
import com.dalmevio.mse.entity.vo.brivolio.PunchInfo
import com.dalmevio.mse.entity.vo.brivolio.ResourceInfo
import com.dalmevio.mse.entity.vo.brivolio.VideoInfo
import com.example.eallnetwork.client.base.BaseResult
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.taizou.yfsaas.R
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.ImagePicker
import com.ypx.imagepicker.bean.MimeType
import com.ypx.imagepicker.bean.PickerError
import com.ypx.imagepicker.bean.SelectMode
import com.ypx.imagepicker.data.OnImagePickCompleteListener2
import kotlinx.android.synthetic.main.activity_brivolio_details.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.house.adapter.HouseListAdapter
import app.brivolio.api.BrivolioRepository
import app.util2.CameraUtils
import app.util2.OssUploader
import app.util.ToastUtils as ToastHelper
import app.imagepicker.ImagePickerDelegate as PickerPresenter
import app.model.EventMessage
import app.dialog.ActivityRouter
import app.dialog.PrefsStore
import app.dialog.showDialog
import app.util.getColorCompat
import app.util.SpUtils
import app.util.ToastUtils
import app.util.loadImage
import app.dialog.formatSecondsToHms
import ui.iosdialog.IosDialog
import app.file.EventBusUtils
import app.file.FileUtils as FileIoUtils
import app.file.JsonUtils as GsonHelper
import app.file.TextUtils2 as JsonKeyUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import app.util.setVisible
import app.util.goneIf
import app.util.loadRoundedImage
import app.approve.ui.toRoundedFloat

/**
 * Calls to launch without a receiver use the MainScope delegate and resume on the main thread.
 * imageList, videoList and startBrivolio use lifecycleScope instead.
 */
class BrivolioDetailsActivity : BaseVMActivity(), CoroutineScope by MainScope() {
    /**
     * Set once in initView and sent through toString in the detail, start, image, video, save and
     * delete requests and to ApplyBrivolioActivity.
     */
    private var brivolioId: Int? = null
    private val repository by lazy { BrivolioRepository() }
    private val punchAdapter by lazy { PunchInfoAdapter() }
    private val summaryPunchAdapter by lazy { PunchInfoAdapter() }
    private val clientAdapter by lazy { ClientAdapter() }
    private val houseAdapter by lazy { HouseListAdapter(-1) }
    private val resourceAdapter by lazy { ResourceAdapter() }
    /**
     * Both media adapters are reachable from outside the class, and each keeps one upload progress
     * and url that updateProgress sets before notifyDataSetChanged redraws the rows.
     */
    val imageAdapter by lazy { ImageAdapter() }
    val videoAdapter by lazy { VideoAdapter() }
    /**
     * Replaced as a whole by each successful getBrivolioDetail. refreshView, the click handlers
     * and the adapters' convert methods read it, and the punch paths write documentId, resourceId,
     * location and face-check fields into it before it is sent to ClockRemarkActivity, so those
     * writes are lost on the next reload.
     */
    private var attendanceDetail = AttendanceDetailVO()
    /**
     * Created with the looper of the constructing thread, which for an activity is the main one,
     * so updateClock runs on the UI thread and may touch views directly.
     */
    private val handler = Handler()
    /**
     * Stays null until the first successful load; getBrivolioDetail checks it so that repeated
     * reloads do not start a second ticking chain.
     */
    private var timeRunnable: Runnable? = null
    /**
     * These three are null until the first location fix. The AMap listener and event 7 both
     * overwrite them, and request 1 copies them into attendanceDetail for the punch.
     */
    private var latitude: String? = null
    private var longitude: String? = null
    private var location: String? = null
    /**
     * Recomputed at the start of every refreshView from the chief list; it decides whether the
     * menu starts or cancels the brivolio and whether the submit row is shown.
     */
    private var isMainWorker = true
    /**
     * Assigned in initView before any refreshView can run; refreshView sets its label, colour and
     * visibility for each status.
     */
    private lateinit var mMenu: TextView
    private var isPunchEnabled = true

    override fun getLayoutId(): Int = R.layout.activity_brivolio_details

    override fun isEventBusEnabled(): Boolean = true

    override fun initView(savedInstanceState: Bundle?) {
        //返回标记
        titleBar.findViewById<LinearLayout>(R.id.llTitleBack).setOnClickListener { this.onBackClick(this@BrivolioDetailsActivity, it) }
        // The title-bar menu is kept in mMenu because onMenuClick's action depends on
        // attendance_status at tap time, not at bind time.
        mMenu = titleBar.findViewById<TextView>(R.id.tvTitleMenu)
        mMenu.setOnClickListener { this.onMenuClick(this@BrivolioDetailsActivity, it) }
        // brivolioId falls back to 0 when the extra is missing, and is sent as its string form.
        brivolioId = intent.getIntExtra("brivolioId",0)
    }

    override fun initData() {
        // The client keeps reporting every 2000 ms (see createLocationOption) until onDestroy, so
        // location, latitude, longitude and tvLocation track the device while the page is open.
        mLocationClient = AMapLocationClient(this) //初始化定位
        mLocationOption = createLocationOption()
        mLocationClient?.setLocationOption(mLocationOption)
        mLocationClient?.setLocationListener(locationListener)
        mLocationClient?.startLocation() //启动定位

        rvClock.layoutManager = LinearLayoutManager(this)
        rvClock.adapter = punchAdapter
        // These child ids are wired to onPunchItemChildClick in bindClickListeners; the same three
        // ids are registered on the summary list below.
        punchAdapter.addChildClickViewIds(R.id.tvDelete, R.id.tvUpdate, R.id.ivPicture)


        // rvClock2 shows the same punch_info list as rvClock. refreshView shows llClock only for
        // status "3" with punches and llClock2 only for other statuses with punches, so at most
        // one of the two lists is visible.
        rvClock2.layoutManager = LinearLayoutManager(this)
        rvClock2.adapter = summaryPunchAdapter
        summaryPunchAdapter.addChildClickViewIds(R.id.tvDelete, R.id.tvUpdate, R.id.ivPicture)

        rvClient.layoutManager = LinearLayoutManager(this)
        rvClient.adapter = clientAdapter
        // Only llDetails is clickable in client rows; a row whose client_id is null ignores the
        // tap.
        clientAdapter.addChildClickViewIds(R.id.llDetails)
        clientAdapter.setOnItemChildClickListener { adapter, view, position ->
            this.onClientItemChildClick(this@BrivolioDetailsActivity, adapter, view, position)
        }

        rvHouse.layoutManager = LinearLayoutManager(this)
        rvHouse.adapter = houseAdapter

        rvLookMessage.layoutManager = LinearLayoutManager(this)
        rvLookMessage.adapter = resourceAdapter
        resourceAdapter.addChildClickViewIds(R.id.llDetails)
        resourceAdapter.setOnItemChildClickListener { adapter, view, position ->
            this.onResourceItemChildClick(this@BrivolioDetailsActivity, adapter, view, position)
        }
        // Called without a callback, so a successful load ends in refreshView. The request body
        // starts only after initData returns, because MainScope dispatches through
        // Dispatchers.Main, so the listeners below are already bound when the result arrives.
        getBrivolioDetail()

        bindClickListeners()
    }

    /**
     * Every listener forwards to a handler that takes the activity as an explicit parameter and
     * reaches all state through it.
     */
    private fun bindClickListeners() {
        btnCancel.setOnClickListener { this.onCancelClick(this@BrivolioDetailsActivity, it) }
        btSubmit.setOnClickListener { this.onSubmitClick(this@BrivolioDetailsActivity, it) }
        clBrivolioClock.setOnClickListener { this.onClockClick(this@BrivolioDetailsActivity, it) }
        tvEnd.setOnClickListener { this.onEndClick(this@BrivolioDetailsActivity, it) }
        punchAdapter.setOnItemChildClickListener { adapter, v, position ->
            this.onPunchItemChildClick(this@BrivolioDetailsActivity, adapter, v, position)
        }
        summaryPunchAdapter.setOnItemChildClickListener { adapter, v, position ->
            this.onSummaryPunchItemChildClick(this@BrivolioDetailsActivity, adapter, v, position)
        }
        llMoreInfo.setOnClickListener { this.onMoreInfoClick(this@BrivolioDetailsActivity, it) }
    }

    /**
     * The row is cast to PunchInfo; the position comes from the adapter, so it indexes the list
     * the adapter currently holds.
     */
    private fun onPunchItemChildClick(
        activity: BrivolioDetailsActivity,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        i: Int,
    ) {
        val punchInfo = adapter.data[i] as PunchInfo
        when (view.id) {
            R.id.tvDelete -> {
                // The confirm button is drawn in red_4f; the summary list's identical dialog uses
                // the default colour.
                showDialog(activity, null, "确认要删除打卡记录吗？", "确认删除", "取消",
                    object : IosDialog.ConfirmListener {
                        override fun onConfirm(dialog: Dialog?) {
                            dialog?.dismiss()
                            // Deletes by the punch's document_id; punchDelete reloads the page
                            // only when the server answers true.
                            activity.punchDelete(punchInfo.document_id)
                        }
                    }, null, activity.getColorCompat(R.color.red_4f))
            }
            // The detail is fetched again before an edit is allowed. If the brivolio has become
            // completed ("1") since it was shown, the page is redrawn and no face check opens.
            R.id.tvUpdate -> {
                activity.getBrivolioDetail {
                    if (it == "1") {
                        activity.refreshView()
                    } else {
                        // These ids travel inside attendanceDetail, which onActivityResult request
                        // 1 passes to ClockRemarkActivity as clockData, so they select the punch
                        // being edited.
                        activity.attendanceDetail.documentId = punchInfo.document_id
                        activity.attendanceDetail.resourceId = punchInfo.resource_id
                        // Request 1: on RESULT_OK, onActivityResult adds the face image, time and
                        // location, then opens ClockRemarkActivity.
                        activity.startActivityForResult(
                            Intent(
                                activity,
                                FaceV4Activity::class.java
                            ).putExtra(
                                "isBrivolio", true
                            ).putExtra("location", activity.location), 1
                        )
                    }
                }
            }
            R.id.ivPicture -> {
                // Opens PhotoPreviewActivity with the face image url of this punch under the
                // "Photo" extra.
                ActivityRouter.getInstance().startActivity(
                    PhotoPreviewActivity::class.java,
                    Intent().putExtra("Photo", punchInfo.auth_image)
                )
                activity.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay)
            }
        }
    }

    /**
     * Handles the summary copy of the punch list the same way as onPunchItemChildClick, except the
     * delete dialog keeps the default confirm colour and an edit sets only documentId, leaving
     * resourceId at whatever attendanceDetail already holds.
     */
    private fun onSummaryPunchItemChildClick(
        activity: BrivolioDetailsActivity,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        i: Int,
    ) {
        val punchInfo = adapter.data[i] as PunchInfo
        when (view.id) {
            R.id.tvDelete -> {
                showDialog(activity, null, "确认要删除打卡记录吗？", "确认删除", "取消",
                    object : IosDialog.ConfirmListener {
                        override fun onConfirm(dialog: Dialog?) {
                            dialog?.dismiss()
                            activity.punchDelete(punchInfo.document_id)
                        }
                    }, null)
            }
            R.id.tvUpdate -> {
                activity.getBrivolioDetail {
                    if (it == "1") {
                        activity.refreshView()
                    } else {
                        // Only documentId is written here before the face check; everything else
                        // sent later comes from the freshly fetched detail.
                        activity.attendanceDetail.documentId = punchInfo.document_id
                        activity.startActivityForResult(
                            Intent(activity, FaceV4Activity::class.java).putExtra(
                                "isBrivolio",
                                true
                            ).putExtra("location", activity.location), 1
                        )
                    }
                }
            }
            R.id.ivPicture -> {
                ActivityRouter.getInstance().startActivity(
                    PhotoPreviewActivity::class.java,
                    Intent().putExtra("Photo", punchInfo.auth_image)
                )
                activity.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay)
            }
        }
    }

    /**
     * Swaps the collapsed "more" entry for the full details block; nothing switches it back except
     * a refreshView that recomputes both.
     */
    private fun onMoreInfoClick(activity: BrivolioDetailsActivity, view: View) {
        activity.llMoreInfo.setVisible(false)
        activity.llMoreDetails.setVisible(true)
    }

    /**
     * Opens RemarkActivity in "BrivolioCancel" mode for this record; request 2 means a RESULT_OK
     * return reloads the page.
     */
    private fun onCancelClick(activity: BrivolioDetailsActivity, view: View) {
        activity.startActivityForResult(
            Intent(activity, RemarkActivity::class.java)
                .putExtra("id", activity.attendanceDetail.document_id)
                .putExtra("type", "BrivolioCancel"), 2
        )
        activity.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay)
    }

    /**
     * ApplyBrivolioActivity gets the id as a string; its RESULT_OK return also reloads the page
     * through request 2.
     */
    private fun onSubmitClick(activity: BrivolioDetailsActivity, view: View) {
        activity.startActivityForResult(
            Intent(
                activity,
                ApplyBrivolioActivity::class.java
            ).putExtra("brivolioId", activity.brivolioId.toString()), 2
        )
    }

    /**
     * A tap does nothing unless button_pri is exactly true; a null value counts as false.
     */
    private fun onClockClick(activity: BrivolioDetailsActivity, view: View) {
        if (activity.attendanceDetail.button_pri != true) return
        // The record is refetched first. A status of "1" means completed, so the page is redrawn
        // instead of opening the face check.
        activity.getBrivolioDetail {
            if (it == "1") {
                activity.refreshView()
            } else {
                // documentId is set to "0" here, unlike the edit paths, which set it to an
                // existing punch's document_id.
                activity.attendanceDetail.documentId = "0"
                activity.startActivityForResult(
                    Intent(activity, FaceV4Activity::class.java)
                        .putExtra("isBrivolio", true)
                        .putExtra("location", activity.location), 1
                )
            }
        }
    }

    /**
     * Ends the brivolio only after the confirm dialog; the dialog is dismissed before either
     * branch runs.
     */
    private fun onEndClick(activity: BrivolioDetailsActivity, view: View) {
        showDialog(activity, null, "确认要结束外勤？", "确认结束", "取消",
            object : IosDialog.ConfirmListener {
                override fun onConfirm(dialog: Dialog?) {
                    dialog?.dismiss()
                    // Without a summary, RemarkActivity collects it together with the type,
                    // location text and id, and its result reloads the page (request 2). With a
                    // summary already present, the brivolio ends directly.
                    if (activity.attendanceDetail.summary.isNullOrEmpty()) {
                        activity.startActivityForResult(
                            Intent(
                                activity,
                                RemarkActivity::class.java
                            ).putExtra("type", "BrivolioDetails")
                                .putExtra("brivolioType", activity.attendanceDetail.type)
                                .putExtra("BrivolioPosition", activity.tvLocation.text.toString())
                                .putExtra("id", activity.attendanceDetail.document_id),
                            2
                        )
                        activity.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay)
                    } else activity.commit()
                }
            }, null)
    }

    /**
     * Goes through the overridden finish, so the caller receives RESULT_OK.
     */
    private fun onBackClick(activity: BrivolioDetailsActivity, it: View) {
        activity.finish()
    }

    /**
     * Only statuses "2" and "3" act; any other status makes the menu tap a no-op.
     */
    private fun onMenuClick(activity: BrivolioDetailsActivity, it: View) {
        when (activity.attendanceDetail.attendance_status) {
            "2" -> {
                if (activity.isMainWorker) { //主外勤
                    // start and plan_end arrive as strings, and "0" in either one blocks the start
                    // with the toast saying start time and duration are not filled in. refreshView
                    // greys the menu for the same condition.
                    if (activity.attendanceDetail.start == "0" || activity.attendanceDetail.plan_end == "0") {
                        ToastUtils.show(activity, "外勤开始时间、耗费时长未填写，无法开始")
                        return
                    }
                    showDialog(activity, null, "确认要开始外勤吗？", "确认开始", "取消",
                        object : IosDialog.ConfirmListener {
                            override fun onConfirm(dialog: Dialog?) {
                                dialog?.dismiss()
                                // startBrivolio receives the id as a string; on success it posts
                                // event 17 and reloads.
                                activity.startBrivolio(activity.brivolioId.toString())
                            }
                        }, null)
                } else { //协同人
                    // A collaborator in status "2" gets the cancel remark screen instead of a
                    // start, the same screen status "3" opens below.
                    activity.startActivityForResult(
                        Intent(activity, RemarkActivity::class.java)
                            .putExtra("id", activity.attendanceDetail.document_id)
                            .putExtra("type", "BrivolioCancel"), 2
                    )
                    activity.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay)
                }
            }
            "3" -> {
                activity.startActivityForResult(
                    Intent(activity, RemarkActivity::class.java)
                        .putExtra("id", activity.attendanceDetail.document_id)
                        .putExtra("type", "BrivolioCancel"), 2
                )
                activity.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay)
            }
        }
    }

    /**
     * Every exit through finish, including onBackClick, reports RESULT_OK to the caller, so the
     * calling screen can refresh unconditionally.
     */
    override fun finish() {
        setResult(Activity.RESULT_OK)
        super.finish()
    }

    @SuppressLint("SetTextI18n")
    private fun refreshView() {
        // The current user's name, head image and department come from SpUtils under the "token"
        // store, not from the record; they fill the header and are the fallback for the chief
        // line.
        val name = SpUtils.getString(this, "username", "", "token")
        val headImage = SpUtils.getString(this, "head_image", "", "token")
        val department = SpUtils.getString(this, "deptname", "", "token")
        val userId = PrefsStore.getString("fromId")
        // The user counts as main worker when fromId equals the first chief's user_id, or when the
        // first chief has no username; an empty or null chief list also gives main worker, since
        // getOrNull(0) then yields null.
        if (userId == attendanceDetail.chief?.getOrNull(0)?.user_id) {
            tvRemark.text = "(主外勤)"
            isMainWorker = true
        } else {
            if (attendanceDetail.chief?.getOrNull(0)?.username.isNullOrEmpty()) {
                tvRemark.text = "(主外勤)"
                isMainWorker = true
            } else {
                tvRemark.text = "(协同人)"
                isMainWorker = false
            }
        }
        ivHead.loadImage(this, headImage, R.drawable.ic_details_bottom_agent)
        tvName.text = name
        tvDepartment.text = department

        tvRemark.setVisible(true)
        titleBar.findViewById<TextView>(R.id.tvTitleName).text = attendanceDetail.type

        // tvTime, clClock and llMoreInfo show only for status "3". The llVideo line is set again
        // further down with a type filter, and that later call is the one that stands.
        tvTime.setVisible(!(attendanceDetail.attendance_status != "3"))
        clClock.setVisible(!(attendanceDetail.attendance_status != "3"))
        llMoreInfo.setVisible(!(attendanceDetail.attendance_status != "3"))
        llVideo.setVisible(!(!(attendanceDetail.attendance_status == "3" || attendanceDetail.attendance_status == "1")))
        // llMoreDetails is shown for every status except "3", where llMoreInfo stands in for it
        // until tapped.
        llMoreDetails.setVisible(!(attendanceDetail.attendance_status == "3"))
        llSubmitDetails.setVisible(attendanceDetail.attendance_status == "2" && isMainWorker)
        // The menu starts hidden; only the status "2" main-worker branch below shows it.
        mMenu.goneIf(true)

        // The label maps status codes to text: "1" completed, "2" not started, "3" in progress,
        // "5" cancelled, "4" and "6" expired. Any other code leaves tvType as it was.
        when (attendanceDetail.attendance_status) {
            "1" -> {
                tvType.text = "已完成"
                tvType.setTextColor(this.getColorCompat(R.color.color_66))
                tvType.setBackgroundResource(R.drawable.shape_house_grey3)

            }
            "2" -> {
                tvType.text = "未开始"
                tvType.setTextColor(this.getColorCompat(R.color.golden))
                tvType.setBackgroundResource(R.drawable.shape_house_orange3)
                if (isMainWorker) {
                    // The start label is blue-green when both times are set and grey otherwise,
                    // matching the check onMenuClick makes before allowing a start.
                    if (attendanceDetail.start != "0" && attendanceDetail.plan_end != "0") {
                        mMenu.setTextColor(this.getColorCompat(R.color.blueGreen))
                    } else {
                        mMenu.setTextColor(this.getColorCompat(R.color.color_cc))
                    }
                    mMenu.text = "开始外勤"
                    mMenu.goneIf(false)
                } else {
                    mMenu.setTextColor(this.getColorCompat(R.color.color_66))
                    mMenu.text = "取消外勤"
                    mMenu.goneIf(true)
                }
            }
            "3" -> {
                tvType.text = "进行中"
                tvType.setTextColor(this.getColorCompat(R.color.blueGreen))
                tvType.setBackgroundResource(R.drawable.shape_house_green3)
                // tvClockNum is written only when there is at least one punch; with none it keeps
                // its previous or layout text. Three punches give "已打卡3次".
                if ((attendanceDetail.punch_info?.size ?: 0) > 0) {
                    tvClockNum.text = "已打卡" + attendanceDetail.punch_info?.size + "次"
                }
                mMenu.setTextColor(this.getColorCompat(R.color.color_66))
                mMenu.text = "取消外勤"
                mMenu.goneIf(true)
            }
            "5" -> {
                tvType.text = "已取消"
                tvType.setTextColor(this.getColorCompat(R.color.color_66))
                tvType.setBackgroundResource(R.drawable.shape_house_grey3)
            }
            "4", "6" -> {
                tvType.text = "已过期"
                tvType.setTextColor(this.getColorCompat(R.color.color_66))
                tvType.setBackgroundResource(R.drawable.shape_house_grey3)
            }
        }

        // Both formats use the device's default time zone and locale.
        val dateTimeFormat = SimpleDateFormat("yyyy.MM.dd HH:mm")
        val timeFormat = SimpleDateFormat("HH:mm")
        // clDate hides when either time is "0", while tvDate is still filled below. The times are
        // Unix seconds as strings and are multiplied by 1000 for Date; the end shows only HH:mm,
        // so a span past midnight shows no second date.
        clDate.setVisible(!(attendanceDetail.start == "0" || attendanceDetail.plan_end == "0"))
        if (attendanceDetail.start != null && attendanceDetail.plan_end != null) {
            tvDate.text =
                dateTimeFormat.format(Date(attendanceDetail.start!!.toLong() * 1000)) +
                        "-" +
                        timeFormat.format(Date(attendanceDetail.plan_end!!.toLong() * 1000)) +
                        "外勤"
        } else {
            // Either time being null empties the label instead of formatting.
            tvDate.text = ""
        }


        llClock.setVisible(!((attendanceDetail.punch_info?.size == 0 || attendanceDetail.attendance_status != "3")))
        punchAdapter.setNewInstance(attendanceDetail.punch_info)
        // The client block shows only for a non-null, non-empty list; the adapter still receives
        // the list, null included.
        llClient.setVisible(!(attendanceDetail.clients_resource?.size == null || attendanceDetail.clients_resource?.size == 0))
        clientAdapter.setNewInstance(attendanceDetail.clients_resource)
        llHouse.setVisible(!(attendanceDetail.houses_resource?.size == null || attendanceDetail.houses_resource?.size == 0))
        // publicMode is set before the data arrives, so the first bind of every house row already
        // uses it.
        houseAdapter.publicMode = true
        val houseData = attendanceDetail.houses_resource?.map {
            // Each house is serialised to JSON, its keys turned to camelCase and parsed as
            // HouseVO, so fields whose camel names match copy across; the lines after set the
            // fields that need other sources or formatting.
            val houseVO = GsonHelper.fromJson(
                JsonKeyUtils.toCamelCase(GsonHelper.toJson(it)),
                HouseVO::class.java
            )
            houseVO.coverImageUrl = it.imageurl
            houseVO.houseComment = it.house_comment
            // Price rules by type: "出售" sets average "unit_price元/m²" and price "sale_price万", so
            // unit_price "12000" and sale_price "150" give "12000元/m²" and "150万". "出租" joins
            // rent_price and rent_unit and leaves averagePrice as parsed. Any other type uses
            // pay_des and unit_pay.
            when {
                it.type == "出售" -> {
                    houseVO.averagePrice = it.unit_price + "元/m²"
                    houseVO.price = it.sale_price + "万"
                }
                it.type == "出租" -> {
                    houseVO.price = it.rent_price + it.rent_unit
                }
                else -> {
                    houseVO.price = it.pay_des
                    // unit_pay "暂无均价" gives an empty average instead of that text with a unit
                    // suffix.
                    houseVO.averagePrice = if(it.unit_pay=="暂无均价"){
                        ""
                    }else{
                        it.unit_pay + "元/m²"
                    }
                }
            }
            houseVO
        }?.toMutableList()
        houseAdapter.setNewInstance(houseData)
        llLookMessage.setVisible(!(attendanceDetail.resource_info?.size == null || attendanceDetail.resource_info?.size == 0))
        resourceAdapter.setNewInstance(attendanceDetail.resource_info)
        // The address row and its value show only when position_info has at least one entry.
        llBrivolioAddress.setVisible(!(attendanceDetail.position_info == null || attendanceDetail.position_info!!.isEmpty()))
        tvBrivolioAddress.setVisible(!(attendanceDetail.position_info == null || attendanceDetail.position_info!!.isEmpty()))

        // Positions are joined with "/" and the trailing slash removed: ["A", "B"] builds "A/B/"
        // and shows "A/B". With no positions tvAddress keeps its earlier text.
        val addressText = StringBuffer()
        if (attendanceDetail.position_info?.isNotEmpty() == true) {
            repeat(attendanceDetail.position_info!!.size) { i ->
                addressText.append("${attendanceDetail.position_info?.get(i)?.position}/")
            }
        }
        if (addressText.length > 1) {
            tvAddress.text = addressText.substring(0, addressText.length - 1)
        }

        // With no named chief the current user's own name and department fill the line, matching
        // the main-worker fallback above.
        if (attendanceDetail.chief?.getOrNull(0)?.username.isNullOrEmpty()) {
            tvBrivolioPeople.text = name + "-" + department
        } else {
            tvBrivolioPeople.text = attendanceDetail.chief?.get(0)?.username + "-" + attendanceDetail.chief?.get(0)?.department
        }

        // Hidden only for an empty helper list; a null list compares as not equal to 0, so both
        // views stay visible.
        tvCollaborative.setVisible(!(attendanceDetail.helper?.size == 0))
        tvCollaborativePeople.setVisible(!(attendanceDetail.helper?.size == 0))

        // Each helper adds "name-department/", and the last slash is cut: two helpers give
        // "A-D1/B-D2".
        val helperText = StringBuffer()
        if (attendanceDetail.helper?.isNotEmpty() == true) {
            repeat(attendanceDetail.helper!!.size) { i ->
                helperText.append(attendanceDetail.helper?.get(i)?.username + "-" + attendanceDetail.helper?.get(
                    i
                )?.department + "/")
            }
        }
        if (helperText.length > 1) {
            tvCollaborativePeople.text = helperText.substring(0, helperText.length - 1)
        }

        tvRemarkTitle.setVisible(!attendanceDetail.memo.isNullOrEmpty())
        tvBrivolioRemark.setVisible(!attendanceDetail.memo.isNullOrEmpty())
        tvBrivolioRemark.text = attendanceDetail.memo

        // llClock2 is the counterpart of llClock above: punches exist and the status is anything
        // but "3".
        llClock2.setVisible(!((attendanceDetail.punch_info?.size == 0 || attendanceDetail.attendance_status == "3")))
        summaryPunchAdapter.setNewInstance(attendanceDetail.punch_info)
        llLookSummary.setVisible(!attendanceDetail.summary.isNullOrEmpty())
        // A "带看" brivolio labels its summary "带看总结".
        tvSummary.text = if (attendanceDetail.type == "带看") "带看总结" else "总结"
        tvLookSummary.text = attendanceDetail.summary

        // Flexbox lays the tiles in wrapping rows from the start edge.
        val pictureLayoutManager = FlexboxLayoutManager(this)
        pictureLayoutManager.justifyContent = JustifyContent.FLEX_START

        rvPicture.layoutManager = pictureLayoutManager
        rvPicture.adapter = imageAdapter
        // The child click ids and listener are set each time refreshView runs; registering the
        // same ids again has the same effect.
        imageAdapter.setNewInstance(attendanceDetail.image_info)
        imageAdapter.addChildClickViewIds(R.id.ivPic,R.id.ivClose)
        imageAdapter.setOnItemChildClickListener { adapter, view, position ->
            this.onImageItemChildClick(this@BrivolioDetailsActivity, adapter, view, position)
        }

        // `images` is the same list object as attendanceDetail.image_info, so the empty VideoInfo
        // is appended to the detail's own list. A null url makes that entry render as the "add"
        // tile. A completed brivolio ("1") gets no add tile.
        val images = attendanceDetail.image_info
        if (attendanceDetail.attendance_status != "1") {
            images.add(VideoInfo())
        }
        imageAdapter.setNewInstance(images)
        // Pictures show only for statuses "1" and "3", and then only when type is one of the names
        // listed below; any other type hides the block.
        if (attendanceDetail.attendance_status != "1" && attendanceDetail.attendance_status != "3") {
            llPicture.setVisible(false)
        } else {
            llPicture.setVisible(!(attendanceDetail.type!="房加工"&&
                    attendanceDetail.type!="跑盘"&&
                    attendanceDetail.type!="唱盘(二手+租赁)"&&
                    attendanceDetail.type!="踩盘(一手)"&&
                    attendanceDetail.type!="物业交接"&&
                    attendanceDetail.type!="带看"&&
                    attendanceDetail.type!="解决纠纷"&&
                    attendanceDetail.type!="摆台/签单"&&
                    attendanceDetail.type!="陪签(成交单)"&&
                    attendanceDetail.type!="一手认筹"&&
                    attendanceDetail.type!="公司培训"&&
                    attendanceDetail.type!="店内会议"&&
                    attendanceDetail.type!="查征信/查贷款"&&
                    attendanceDetail.type!="总部审件/送手续"&&
                    attendanceDetail.type!="过户/网签"&&
                    attendanceDetail.type!="办贷款"&&
                    attendanceDetail.type!="派出所备案"&&
                    attendanceDetail.type!="贴条/做社区/陌拜/派单"&&
                    attendanceDetail.type!="直播"&&
                    attendanceDetail.type!="谈心/培训"&&
                    attendanceDetail.type!="公司培训/讲课"&&
                    attendanceDetail.type!="店长集体午餐"&&
                    attendanceDetail.type!="面试/接人"&&
                    attendanceDetail.type!="事由"&&
                    attendanceDetail.type!="分享海报"&&
                    attendanceDetail.type!="业务汇报"&&
                    attendanceDetail.type!="文化汇报"&&
                    attendanceDetail.type!="晨会"&&
                    attendanceDetail.type!="午会"&&
                    attendanceDetail.type!="夕会"))
        }

        // This overrides the earlier llVideo line: videos show for statuses "3" and "1" except for
        // the three types "分享海报", "业务汇报" and "文化汇报", the same three whose add-picture tile opens
        // the gallery picker instead of the camera.
        llVideo.setVisible((attendanceDetail.attendance_status == "3" || attendanceDetail.attendance_status == "1") && !(attendanceDetail.type=="分享海报"||attendanceDetail.type=="业务汇报"||attendanceDetail.type=="文化汇报"))

        val manager = FlexboxLayoutManager(this)
        manager.justifyContent = JustifyContent.FLEX_START

        rvVideo.layoutManager = manager
        rvVideo.adapter = videoAdapter
        videoAdapter.addChildClickViewIds(R.id.ivPic,R.id.ivClose)
        videoAdapter.setOnItemChildClickListener { adapter, view, position ->
            this.onVideoItemChildClick(this@BrivolioDetailsActivity, adapter, view, position)
        }
        // videos is the detail's own video_info list, so the add entry is appended to it just as
        // for images.
        val videos = attendanceDetail.video_info
        if (attendanceDetail.attendance_status != "1") {
            videos.add(VideoInfo())
        }
        videoAdapter.setNewInstance(videos)

        // 无操作权限时隐藏操作入口
        if (attendanceDetail.button_pri != true) {
            mMenu.goneIf(true)
            llSubmitDetails.setVisible(false)
            tvRemark.setVisible(false)
        }
    }

    /**
     * Reads the file, uploads its bytes to OSS under a key from buildDealImageKey, then saves the
     * returned object name against this record. When readBytes gives null, nothing is uploaded and
     * no message is shown.
     */
    private fun uploadFile(path: String) {
        val bytes = FileIoUtils.readBytes(File(path))
        bytes?.let {
            OssUploader.upload(
                this,
                OssUploader.buildDealImageKey(),
                it, object : OssUploader.UploadCallback2 {
                    override fun onProgress(currentSize: Long, totalSize: Long) {
                        // Progress is the uploaded fraction: 512 of 1024 bytes gives 0.5 before
                        // toRoundedFloat. The callback may arrive off the main thread, so the
                        // adapter is updated through runOnUiThread.
                        val progress = (currentSize / totalSize.toDouble()).toRoundedFloat()
                        runOnUiThread {
                            // The local path becomes the preview source; the adapter draws it with
                            // a progress ring on the tile whose url is null, which is the add
                            // tile.
                            imageAdapter.updateProgress(progress, path)
                            imageAdapter.notifyDataSetChanged()
                        }
                    }
                    override fun onResult(ossName: String) {
                        Log.i("ddddddd", "getName: $ossName")
                        runOnUiThread {
                            // saveImage registers the object name with the server and then
                            // refetches the image list.
                            saveImage(ossName)
                            // -1f puts the adapter back to idle, so the add tile shows its plus
                            // icon again.
                            imageAdapter.updateProgress(-1f, ossName)
                            imageAdapter.notifyDataSetChanged()
                        }
                    }

                    override fun fail(message: String) {
                        runOnUiThread {
                            // On failure the tile goes back to idle and a toast says the upload
                            // failed; no save request is made.
                            imageAdapter.updateProgress(-1f, path)
                            imageAdapter.notifyDataSetChanged()
                            ToastHelper.show("上传失败")
                        }
                    }
                })
        }
    }

    /**
     * Tiles with a null url are the add entry; tiles with a url are stored videos.
     */
    private fun onVideoItemChildClick(
        activity: BrivolioDetailsActivity,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        i: Int,
    ) {
        val info = adapter.data[i] as VideoInfo
        when (view.id) {
            R.id.ivPic -> {
                if (info.url == null) {
                    // Recording is offered only when button_pri is exactly true.
                    if (activity.attendanceDetail.button_pri != true) return
                    if (ContextCompat.checkSelfPermission(activity,
                            Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                    ) {
                        // The code 2 here belongs to permission results, separate from the
                        // activity request codes handled in onActivityResult.
                        ActivityCompat.requestPermissions(
                            activity, arrayOf(Manifest.permission.CAMERA,
                                Manifest.permission.RECORD_AUDIO), 2
                        )
                    } else {
                        val intent = Intent(activity, CameraActivity::class.java)
                        // Request 3: onActivityResult resolves the recorded video's path, uploads
                        // it and saves it.
                        activity.startActivityForResult(intent, 3)
                    }
                } else {
                    // A stored video opens in VideoViewActivity, with its url passed as "uri".
                    val intent = Intent(activity,VideoViewActivity::class.java)
                    intent.putExtra("uri", info.url)
                    activity.startActivity(intent)
                }
            }
            R.id.ivClose -> {
                if (activity.attendanceDetail.button_pri != true) return
                // ivClose shows only for tiles with a url, hidden again when the status is "1", so
                // the url assertion holds for reachable taps; document_id is asserted as well.
                activity.deleteVideo(info.url!!, info.document_id!!)
            }
        }
    }

    /**
     * Same tile rules as the video list: a null url means the add entry, otherwise a stored image.
     */
    private fun onImageItemChildClick(
        activity: BrivolioDetailsActivity,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int,
    ) {
        val info = adapter.data[position] as VideoInfo
        when (view.id) {
            R.id.ivPic -> {
                if (info.url == null) {
                    if (activity.attendanceDetail.button_pri != true) return
                    // The three report types pick a single image from the gallery without preview;
                    // every other type takes a photo with the camera.
                    if(activity.attendanceDetail.type=="分享海报"||activity.attendanceDetail.type=="业务汇报"||activity.attendanceDetail.type=="文化汇报"){
                        ImagePicker.withMulti(PickerPresenter()).setMaxCount(1).setColumnCount(4).setOriginal(true).setDefaultOriginal(true).mimeTypes(MimeType.ofImage()).setSelectMode(SelectMode.MODE_SINGLE).setPreview(false)
                            .setSinglePickImageOrVideoType(true).setShieldList(null).setLastImageList(null).pick(activity, object : OnImagePickCompleteListener2 {
                                override fun onImagePickComplete(context: Context, items: ArrayList<ImageItem>) {
                                    // Single-select mode means one item is expected; its local
                                    // path goes straight to uploadFile.
                                    activity.uploadFile(items[0].path)
                                }

                                override fun onPickFailed(error: PickerError) {
                                }

                            })
                    }else{
                        // The captured photo comes back as request 200, where CameraUtils supplies
                        // the saved path for uploadFile.
                        CameraUtils.launchCamera(activity)
                    }
                } else {
                    // A stored image opens in PhotoPreviewActivity under the "Photo" extra, with
                    // the same open animation as the other screens.
                    ActivityRouter.getInstance().startActivity(
                        PhotoPreviewActivity::class.java,
                        Intent().putExtra("Photo", info.url)
                    )
                    activity.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay)
                }
            }
            R.id.ivClose -> {
                if (activity.attendanceDetail.button_pri != true) return
                // As with videos, ivClose only shows on tiles with a url, and the document id is
                // asserted too.
                activity.deleteImage(info.url!!, info.document_id!!)
            }
        }
    }

    /**
     * Sends the punch's document id; only a true result reloads the page. An error just closes the
     * dialog without a message.
     */
    private fun punchDelete(documentId: String?) {
        loadingDialog.setMessage("删除中")
        loadingDialog.show()
        launch {
            val result = repository.punchDelete(AttendanceDetailDTO(this@BrivolioDetailsActivity,documentId))
            when (result) {
                is BaseResult.Success<*> -> {
                    if (result.data == true) {
                        getBrivolioDetail()
                    }
                    loadingDialog.dismiss()
                }
                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                }
            }
        }
    }

    /**
     * Registers an uploaded object name against this record. The dialog stays up on success,
     * because imageList shows it again and dismisses it after the refetch.
     */
    private fun saveImage(ossName: String) {
        loadingDialog.setMessage("上传中")
        loadingDialog.show()
        launch {
            val result = repository.saveImage(UploadVideoDTO(this@BrivolioDetailsActivity,ossName, brivolioId.toString()))
            when (result) {
                is BaseResult.Success<*> -> {
                    imageList(false)
                }
                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                }
            }
        }
    }

    /**
     * The video counterpart of saveImage; on success videoList replaces the video tiles and
     * dismisses the dialog shown here.
     */
    fun uploadVideo(ossName: String) {
        loadingDialog.setMessage("上传中")
        loadingDialog.show()
        launch {
            val result = repository.saveVideo(UploadVideoDTO(this@BrivolioDetailsActivity,ossName, brivolioId.toString()))
            when (result) {
                is BaseResult.Success<*> -> {
                    videoList(false)
                }
                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                }
            }
        }
    }

    /**
     * Refetches the image list from the server and gives it to the adapter directly, not to
     * attendanceDetail. An empty VideoInfo is appended so an add tile stays last; a null list
     * clears the adapter.
     */
    private fun imageList(isDelete: Boolean) {
        loadingDialog.setMessage("加载中")
        loadingDialog.show()
        this@BrivolioDetailsActivity.lifecycleScope.launch {
            val result = repository.imageList(ImageListDTO(this@BrivolioDetailsActivity,brivolioId.toString()))
            when (result) {
                is BaseResult.Success<*> -> {
                    val list = result.data as MutableList<VideoInfo>?
                    list?.add(VideoInfo())
                    imageAdapter.setNewInstance(list)
                    // isDelete only chooses the toast text: "删除成功" after a delete, "上传成功" after an
                    // upload.
                    if (isDelete) {
                        ToastUtils.show(this@BrivolioDetailsActivity, "删除成功", R.drawable.ic_toast_succeed)
                    } else {
                        ToastUtils.show(this@BrivolioDetailsActivity, "上传成功", R.drawable.ic_toast_succeed)
                    }
                    loadingDialog.dismiss()
                }
                is BaseResult.Error -> {
                    // On error the server message, when present, is shown as a toast.
                    result.exception?.errMsg?.let { ToastUtils.show(this@BrivolioDetailsActivity, it) }
                    loadingDialog.dismiss()
                }
            }
        }
    }

    /**
     * Unlike imageList, this sets no loading message and never shows the dialog itself; it
     * dismisses the one shown by uploadVideo or deleteVideo.
     */
    private fun videoList(isDelete: Boolean) {
        this@BrivolioDetailsActivity.lifecycleScope.launch {
            val result = repository.videoList(ImageListDTO(this@BrivolioDetailsActivity,brivolioId.toString()))
            when (result) {
                is BaseResult.Success<*> -> {
                    val list = result.data as MutableList<VideoInfo>?
                    list?.add(VideoInfo())
                    videoAdapter.setNewInstance(list)
                    if (isDelete) {
                        ToastUtils.show(this@BrivolioDetailsActivity, "删除成功", R.drawable.ic_toast_succeed)
                    } else {
                        ToastUtils.show(this@BrivolioDetailsActivity, "上传成功", R.drawable.ic_toast_succeed)
                    }
                    loadingDialog.dismiss()
                }
                is BaseResult.Error -> {
                    result.exception?.errMsg?.let { ToastUtils.show(this@BrivolioDetailsActivity, it) }
                    loadingDialog.dismiss()
                }
            }
        }
    }

    /**
     * Runs in lifecycleScope, which the lifecycle cancels on destroy; a true result shows "外勤已开始"
     * and reloads.
     */
    private fun startBrivolio(id: String) {
        loadingDialog.setMessage("开始中")
        loadingDialog.show()
        this@BrivolioDetailsActivity.lifecycleScope.launch {
            val result = repository.startAttendance(AttendanceDetailDTO(this@BrivolioDetailsActivity,id))
            when (result) {
                is BaseResult.Success<*> -> {
                    if (result.data == true) {
                        ToastUtils.show(this@BrivolioDetailsActivity, "外勤已开始")
                        // Event 17 with true tells other screens that the brivolio has started,
                        // before this page reloads.
                        EventBusUtils.post(EventMessage(17,true))
                        getBrivolioDetail()
                    }
                    loadingDialog.dismiss()
                }
                is BaseResult.Error -> {
                    result.exception?.errMsg?.let { ToastUtils.show(this@BrivolioDetailsActivity, it) }
                    loadingDialog.dismiss()
                }
            }
        }
    }

    /**
     * Ends the brivolio with the stored summary and the location text now in tvLocation; a true
     * result shows "外勤已结束" and reloads. Errors are silent.
     */
    private fun commit() {
        loadingDialog.setMessage("结束中")
        loadingDialog.show()
        launch {
            val result = repository.endAttendance(EndAttendanceDTO(this@BrivolioDetailsActivity,attendanceDetail.document_id,
                attendanceDetail.summary,tvLocation.text.toString()))
            when (result) {
                is BaseResult.Success<*> -> {
                    if (result.data == true) {
                        ToastUtils.show(this@BrivolioDetailsActivity, "外勤已结束")
                        getBrivolioDetail()
                    }
                    loadingDialog.dismiss()
                }
                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                }
            }
        }
    }

    /**
     * Without onLoaded a successful load redraws through refreshView. With onLoaded the fresh
     * status goes to the callback and the page is not redrawn, so callers that need a redraw call
     * refreshView themselves. Null data or an error only closes the dialog.
     */
    private fun getBrivolioDetail(onLoaded: ((String) -> Unit)? = null) {
        loadingDialog?.setMessage("页面加载中")
        loadingDialog?.show()
        launch {
            val result = repository.attendanceDetail(AttendanceDetailDTO(this@BrivolioDetailsActivity,brivolioId.toString()))
            when (result) {
                is BaseResult.Success<*> -> {
                    if (result.data != null) {
                        // The cast assumes the repository returns an AttendanceDetailVO for this
                        // call; the old detail, with any fields written into it, is replaced.
                        attendanceDetail = result.data as AttendanceDetailVO
                        if (timeRunnable == null) {
                            // The first successful load starts the timer; later loads find
                            // timeRunnable set and skip this.
                            startTimer()
                        }
                        if (onLoaded != null) {
                            // The callback gets attendance_status, which is asserted non-null
                            // here.
                            onLoaded(attendanceDetail.attendance_status!!)
                        } else {
                            refreshView()
                        }

                    }
                    loadingDialog?.dismiss()
                }
                is BaseResult.Error -> {
                    loadingDialog?.dismiss()
                }
            }
        }
    }

    /**
     * The first tick is posted right away; updateClock then reschedules the same Runnable every
     * second.
     */
    private fun startTimer() {
        timeRunnable = Runnable { updateClock() }
        handler.post(timeRunnable!!)
    }

    /**
     * This reschedules itself every 1000 ms and keeps running even while tvTime is hidden.
     * remaining is plan_end minus now, both in seconds. For example, plan_end 5000 and now 4000
     * give 1000 s, which formatSecondsToHms formats. Zero or negative values show 00:00:00, as
     * does a null plan_end.
     */
    private fun updateClock() {
        val currentTime = System.currentTimeMillis()
        val simpleDateFormat = SimpleDateFormat("HH:mm:ss")
        val currentTimeStr: String = simpleDateFormat.format(Date(currentTime))
        tvClockTime.text = currentTimeStr
        val calendar: Calendar = Calendar.getInstance()
        val now = calendar.timeInMillis / 1000
        val remaining = (attendanceDetail.plan_end?.toLong() ?: 0L) - now
        if (remaining > 0) {
            tvTime.text = "剩余" + formatSecondsToHms(remaining.toInt())
        } else {
            tvTime.text = "剩余" + "00:00:00"
        }
        // 每过一秒重新执行 updateClock()
        handler.postDelayed(timeRunnable!!, 1000)
    }

    /**
     * Deletes the image by url, record id and document id; success refetches the list with the
     * delete toast, while an error only closes the dialog.
     */
    private fun deleteImage(url: String, documentId: String) {
        loadingDialog.setMessage("删除中")
        loadingDialog.show()
        launch {
            val result = repository.deleteImage(DeleteVideoDTO(this@BrivolioDetailsActivity,url,brivolioId.toString(),documentId))
            when (result) {
                is BaseResult.Success<*> -> {
                    imageList(true)
                }
                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                }
            }
        }
    }

    /**
     * Same flow as deleteImage for videos; videoList dismisses the dialog shown here.
     */
    private fun deleteVideo(url: String, documentId: String) {
        loadingDialog.setMessage("删除中")
        loadingDialog.show()
        launch {
            val result = repository.deleteVideo(DeleteVideoDTO(this@BrivolioDetailsActivity,url,brivolioId.toString(),documentId))
            when (result) {
                is BaseResult.Success<*> -> {
                    videoList(true)
                }
                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                }
            }
        }
    }

    private var mLocationOption: AMapLocationClientOption? = null

    private var mLocationClient: AMapLocationClient? = null

    /**
     * Builds continuous high-accuracy location: a fix every 2000 ms, a 30000 ms network timeout,
     * Wi-Fi scans on, cache and sensors off, and address fields requested, which the listener
     * needs for district, street and AOI.
     */
    private fun createLocationOption(): AMapLocationClientOption {
        val option = AMapLocationClientOption()
        option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        option.isGpsFirst = false
        option.httpTimeOut = 30000
        option.interval = 2000
        option.isNeedAddress = true
        option.isOnceLocation = false
        option.isOnceLocationLatest = false
        // setLocationProtocol is static, so HTTPS applies to every AMap location client in the
        // process, not just this option.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS)
        option.isSensorEnable = false
        option.isWifiScan = true
        option.isLocationCacheEnable = false
        return option
    }

    /**
     * Failed fixes, those with a non-zero errorCode, leave the previous location untouched.
     */
    private val locationListener: AMapLocationListener = AMapLocationListener {
        it?.let {
            if (it.errorCode == 0) { //错误码为0代表定位成功
                // The address joins district, street with number, and AOI name: district "D",
                // street "S", number "12", AOI "A" give "D S12 A". tvLocation shows it, and commit
                // and the end remark screen read it from there.
                location = it.district + " " + it.street + it.streetNum + " " + it.aoiName //具体地址
                latitude = it.latitude.toString()
                longitude = it.longitude.toString()
                tvLocation.text = location
            }
        }
    }

    override fun initObserver() {
    }

    /**
     * Only RESULT_OK results are handled. Request 1 is the face check and returns brivolioHead and
     * time. Request 2 is any remark, apply or clock-remark screen and triggers a reload. Request 3
     * is a video recorded by CameraActivity, and 200 is a photo taken through CameraUtils.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1 -> {  //拍照后返回页面
                    val brivolioHead = data?.getStringExtra("brivolioHead")
                    val time = data?.getStringExtra("time")
                    // The latest fix and the face-check result go into attendanceDetail, which is
                    // parcelled whole to ClockRemarkActivity; its RESULT_OK comes back as request
                    // 2 and reloads.
                    attendanceDetail.latitude = latitude
                    attendanceDetail.longitude = longitude
                    attendanceDetail.auth_image = brivolioHead
                    attendanceDetail.time = time
                    attendanceDetail.position = location
                    startActivityForResult(Intent(this, ClockRemarkActivity::class.java).putExtra("clockData", attendanceDetail),2)
                }
                2 -> {
                    getBrivolioDetail()
                }
                3 -> { //视频
                    val uri = data?.data
                    // The returned uri is resolved to a file path through the MediaStore DATA
                    // column; the cursor is closed on both branches.
                    val cursor = contentResolver.query(uri!!, null, null, null, null)
                    if (cursor != null && cursor.moveToNext()) {
                        val columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                        val videoPath = cursor.getString(columnIndex)
                        cursor.close()
                        // The file is read on Dispatchers.IO. Upload callbacks switch back with
                        // runOnUiThread before touching the adapter, and a null read ends the
                        // upload quietly.
                        launch {
                            withContext(Dispatchers.IO) {
                                val bytes = FileIoUtils.readBytes(File(videoPath)) ?: return@withContext
                                OssUploader.upload(
                                    this@BrivolioDetailsActivity,
                                    OssUploader.buildDealImageKey(),
                                    bytes, object : OssUploader.UploadCallback2 {
                                        override fun onProgress(currentSize: Long, totalSize: Long) {
                                            val progress = (currentSize / totalSize.toDouble()).toRoundedFloat()
                                            runOnUiThread {
                                                videoAdapter.updateProgress(progress, videoPath)
                                                videoAdapter.notifyDataSetChanged()
                                            }
                                        }

                                        override fun onResult(ossName: String) {
                                            runOnUiThread {
                                                // uploadVideo saves the object name and then
                                                // refreshes the video list.
                                                uploadVideo(ossName)
                                                videoAdapter.updateProgress(-1f, ossName)
                                                videoAdapter.notifyDataSetChanged()
                                            }
                                        }

                                        override fun fail(message: String) {
                                            runOnUiThread {
                                                videoAdapter.updateProgress(-1f, videoPath)
                                                videoAdapter.notifyDataSetChanged()
                                                ToastHelper.show("上传失败")
                                            }
                                        }
                                    })
                            }
                        }
                    } else {
                        cursor?.close()
                    }
                }
                200 -> { //拍照
                    val imagePath = CameraUtils.getCapturedImagePath()
                    // The captured photo path goes through the same upload, save and refresh chain
                    // as a picked image.
                    uploadFile(imagePath)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops location updates so the listener no longer writes to views after destroy.
        mLocationClient?.onDestroy() //销毁定位客户端。

        //关闭倒计时
        timeRunnable?.let { handler.removeCallbacks(it) }
        // Removing the callbacks ends the one-second chain; without it updateClock would keep
        // rescheduling itself after the activity is gone.
        handler.removeCallbacksAndMessages(null)
        // Cancels the MainScope coroutines started with plain launch; the lifecycleScope ones are
        // cancelled by the lifecycle.
        cancel()
    }

    /**
     * Opens ClientDetailActivity with the row's client_id; a null id ignores the tap.
     */
    private fun onClientItemChildClick(
        activity: BrivolioDetailsActivity,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        i: Int,
    ) {
        val resource = adapter.data[i] as CLResource
        when (view.id) {
            R.id.llDetails -> {
                resource.client_id?.let {
                    val intent = Intent(activity,
                        ClientDetailActivity::class.java)
                    intent.putExtra("clientId", it)
                    activity.startActivity(intent)
                }
            }
        }
    }

    /**
     * Same as the client list, but the id sits inside the resource's nested client, and either
     * level being null ignores the tap.
     */
    private fun onResourceItemChildClick(
        activity: BrivolioDetailsActivity,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        i: Int,
    ) {
        val resource = adapter.data[i] as ResourceInfo
        when (view.id) {
            R.id.llDetails -> {
                resource.client?.let { client ->
                    client.client_id?.let {
                        val intent = Intent(activity,
                            ClientDetailActivity::class.java)
                        intent.putExtra("clientId", it)
                        activity.startActivity(intent)
                    }
                }
            }
        }
    }

    /**
     * Event 7 carries an AMapLocation and updates the same three fields as the location listener,
     * in the same address format, but leaves tvLocation unchanged.
     */
    override fun onReceiveEvent(event: EventMessage<*>?) {
        when (event?.code) {
            7 -> {
                location = (event.data as AMapLocation).run {
                    "$district $street$streetNum $aoiName" //具体地址
                }
                latitude = (event.data as AMapLocation).latitude.toString()
                longitude = (event.data as AMapLocation).longitude.toString()
            }
        }
    }

    /**
     * The connector line v1 is hidden on the first row. update_time is in Unix seconds and is
     * shown as HH:mm. A status of "异常" is drawn in red. Delete and update show only while the
     * brivolio is in progress, read from the current attendanceDetail at bind time.
     */
    inner class PunchInfoAdapter : BaseQuickAdapter<PunchInfo, BaseViewHolder>(R.layout.item_record) {
        override fun convert(holder: BaseViewHolder, item: PunchInfo) {
            holder.setGone(R.id.v1, holder.layoutPosition == 0)
            val timeFormat = SimpleDateFormat("HH:mm")
            val time = timeFormat.format(Date(item.update_time!!.toLong() * 1000))
            if (item.status == "异常") {
                holder.setText(R.id.tvTime, "异常打卡$time")
                holder.setTextColor(R.id.tvTime, this@BrivolioDetailsActivity.getColorCompat(R.color.red_4f))
                holder.setBackgroundResource(R.id.vCircle, R.drawable.shape_list_border_circle_red)
            } else {
                holder.setText(R.id.tvTime, "外勤打卡$time")
                holder.setTextColor(R.id.tvTime, this@BrivolioDetailsActivity.getColorCompat(R.color.color_33))
                holder.setBackgroundResource(R.id.vCircle, R.drawable.shape_list_border_circle_blue_green)
            }
            holder.setText(R.id.tvAddress, item.position)
            holder.setText(R.id.tvRemark, item.memo)
            holder.setGone(R.id.llOperation, this@BrivolioDetailsActivity.attendanceDetail.attendance_status != "3")
            val view = holder.getView<ImageView>(R.id.ivPicture)
            view.setVisible(!item.auth_image.isNullOrEmpty())
            view.loadRoundedImage(context, item.auth_image, 4f, R.drawable.ic_pic_holder_raw)
        }
    }

    /**
     * The divider v is hidden on the first row, and the client code is wrapped in parentheses, so
     * "C01" shows as "(C01)".
     */
    inner class ClientAdapter() : BaseQuickAdapter<CLResource, BaseViewHolder>(R.layout.item_client_details) {
        override fun convert(holder: BaseViewHolder, item: CLResource) {
            holder.setGone(R.id.v, holder.layoutPosition == 0)
            holder.setText(R.id.tvName, item.client_name)
            holder.setText(R.id.tvCode, "(" + item.client_code + ")")
        }
    }

    /**
     * Each row shows one resource's client and its houses. The code row hides when the client or
     * its code is null, and every bind builds a fresh nested HouseListAdapter using the same house
     * mapping and price rules as refreshView.
     */
    inner class ResourceAdapter : BaseQuickAdapter<ResourceInfo, BaseViewHolder>(R.layout.item_client_details) {
        override fun convert(holder: BaseViewHolder, item: ResourceInfo) {
            holder.setGone(R.id.v, holder.layoutPosition == 0)
            holder.setText(R.id.tvName, item.client?.client_name)
            holder.setText(R.id.tvCode, "(" + item.client?.client_code + ")")
            holder.setGone(R.id.clClients, item.client?.client_code == null)
            holder.setGone(R.id.rvHouse, false)
            val rvHouse = holder.getView<RecyclerView>(R.id.rvHouse)
            val houseListAdapter = HouseListAdapter(-1)
            rvHouse.layoutManager = LinearLayoutManager(context)
            rvHouse.adapter = houseListAdapter
            houseListAdapter.publicMode = true
            val houseData = item.house?.map {
                val houseVO = GsonHelper.fromJson(
                    JsonKeyUtils.toCamelCase(GsonHelper.toJson(it)),
                    HouseVO::class.java
                )
                houseVO.coverImageUrl = it.imageurl
                houseVO.houseComment = it.house_comment
                when {
                    it.type == "出售" -> {
                        houseVO.averagePrice = it.unit_price + "元/m²"
                        houseVO.price = it.sale_price + "万"
                    }
                    it.type == "出租" -> {
                        houseVO.price = it.rent_price + it.rent_unit
                    }
                    else -> {
                        houseVO.price = it.pay_des
                        houseVO.averagePrice = if(it.unit_pay == "暂无均价") {
                            ""
                        } else{
                            it.unit_pay + "元/m²"
                        }
                    }
                }
                houseVO
            }?.toMutableList()
            houseListAdapter.setNewInstance(houseData)
        }
    }

    /**
     * One progress value and url cover the whole list, so every tile with a null url, in practice
     * the single add tile, shows the upload. -1f means idle: updateProgress(0.4f, path) makes that
     * tile show the background, a ring at 0.4 and the local image at path.
     */
    inner class ImageAdapter : BaseQuickAdapter<VideoInfo, BaseViewHolder>(R.layout.item_video) {

        private var progress = -1f
        private var url: String? = null

        override fun convert(holder: BaseViewHolder, item: VideoInfo) {
            val ivPic = holder.getView<ImageView>(R.id.ivPic)
            val cpProgress = holder.getView<CircleWithTextProgress>(R.id.cpProgress)

            holder.setGone(R.id.ivBackGround,true)
            holder.setGone(R.id.cpProgress,true)
            holder.setGone(R.id.ivClose,true)
            if (item.url != null) {
                ivPic.loadImage(this@BrivolioDetailsActivity, item.url)
                // Close hides on a completed record, so stored images can't be deleted there.
                holder.setGone(R.id.ivClose, attendanceDetail.attendance_status == "1")
            } else if (progress == -1f) {
                ivPic.loadImage(this@BrivolioDetailsActivity, R.drawable.ic_add_pic)
            } else {
                holder.setGone(R.id.ivBackGround,false)
                holder.setGone(R.id.cpProgress,false)
                runOnUiThread {
                    ivPic.loadImage(this@BrivolioDetailsActivity, url)
                }
                cpProgress.setProgress(progress)
            }
        }

        fun updateProgress(progress: Float, url: String) {
            this.progress = progress
            this.url = url
        }

    }

    /**
     * Same single-progress scheme as ImageAdapter, plus a play icon that shows only on stored
     * videos.
     */
    inner class VideoAdapter : BaseQuickAdapter<VideoInfo, BaseViewHolder>(R.layout.item_video) {

        private var progress = -1f
        private var url: String? = null

        override fun convert(holder: BaseViewHolder, item: VideoInfo) {
            val ivPic = holder.getView<ImageView>(R.id.ivPic)
            val cpProgress = holder.getView<CircleWithTextProgress>(R.id.cpProgress)

            holder.setGone(R.id.ivBackGround,true)
            holder.setGone(R.id.cpProgress,true)
            holder.setGone(R.id.ivClose,true)
            holder.setGone(R.id.ivPlay,true)
            if (item.url != null) {
                ivPic.loadImage(this@BrivolioDetailsActivity, item.url)
                // As with images, a completed record hides the close button, so its stored videos
                // can't be deleted.
                holder.setGone(R.id.ivClose, attendanceDetail.attendance_status == "1")
                holder.setGone(R.id.ivPlay,false)
            } else if (progress == -1f) {
                ivPic.loadImage(this@BrivolioDetailsActivity, R.drawable.ic_add_video)
            } else {
                holder.setGone(R.id.ivBackGround,false)
                holder.setGone(R.id.cpProgress,false)
                runOnUiThread {
                    ivPic.loadImage(this@BrivolioDetailsActivity, url)
                }
                cpProgress.setProgress(progress)
            }
        }

        fun updateProgress(progress: Float, url: String) {
            this.progress = progress
            this.url = url
        }

    }

}
