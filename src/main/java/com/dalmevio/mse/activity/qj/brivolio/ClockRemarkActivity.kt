/*
 * Lets the user complete a clock-in: it shows the time, position and photo of an
 * AttendanceDetailVO passed in the intent, keeps the position current from a continuous AMap
 * location client, and loads nearby positions and resources from BrivolioRepository into a
 * single-choice list. attendanceDetail is the shared state: the location listener and the
 * face-verify result overwrite its fields, and onShareClicked copies them, the chosen row and the
 * memo into punchSaveDTO before submitPunch sends it. Results from a search screen (request 1) and
 * face verification (request 2) come back through onActivityResult. Leaving by the close icon or
 * the back key goes through a confirm dialog.
 */
package com.dalmevio.mse.activity.qj.brivolio

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.activity.qj.face.FaceV4Activity
import com.dalmevio.mse.entity.dto.PunchSaveDTO
import com.dalmevio.mse.entity.dto.ResourceListDTO
import com.dalmevio.mse.entity.vo.brivolio.AttendanceDetailVO
import com.dalmevio.mse.entity.vo.brivolio.ClockRemarkVO
import com.dalmevio.mse.entity.vo.brivolio.ClockSearchVO
import com.dalmevio.mse.entity.vo.brivolio.ResourceListVO
import com.example.eallnetwork.client.base.BaseResult
import com.taizou.yfsaas.R

import app.dialog.showDefaultDialog
import app.util.ToastUtils
import ui.iosdialog.IosDialog.ConfirmListener
import app.ui.district.select.addAfterTextChangedListener
import app.brivolio.MultiSelectAdapter
import app.brivolio.api.BrivolioRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import app.util.setVisible
import app.util.loadRoundedImage

/**
 * 打卡备注
 */
class ClockRemarkActivity : BaseVMActivity(), CoroutineScope by MainScope() {

    /**
     * Its selectedPositions are adapter layout positions, which convert and onShareClicked use
     * directly as indexes into clockRemarkList.
     */
    private var clockRemarkAdapter: MultiSelectAdapter<ClockRemarkVO>? = null

    /**
     * Created and started in initView and released in onDestroy; its listener keeps rewriting
     * attendanceDetail's position and coordinates while the screen is open.
     */
    private var locationClient: AMapLocationClient? = null
    private var locationOption: AMapLocationClientOption? = null
    /**
     * Set once a search result has been added, so each later search result overwrites the last
     * list entry instead of appending another one.
     */
    private var hasSearchResult = false

    /**
     * One-time guard so convert pre-selects at most one row; it is never reset, so rebinding or
     * scrolling adds no further automatic selections.
     */
    private var hasAutoSelected = false

    override fun onSetup() {}

    // 使用 by lazy 懒加载 Repository
    private val repository: BrivolioRepository by lazy {
        BrivolioRepository()
    }

    /**
     * Stays an empty default object when the intent has no clockData; the location listener and
     * the face-verify result change it in place, and onShareClicked reads it at submit time.
     */
    private var attendanceDetail = AttendanceDetailVO()

    /**
     * Backing list for the adapter: rows from updateClockList come first, and search rows are
     * appended at the end or replace the last row.
     */
    private val clockRemarkList = ArrayList<ClockRemarkVO>()
    /**
     * Built once in initView and reused; onShareClicked rewrites its fields on every tap before
     * submitting.
     */
    private var punchSaveDTO: PunchSaveDTO? = null


    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        punchSaveDTO = PunchSaveDTO(this)
        // The memo is prefilled only when some punch_info entry's document_id equals documentId;
        // otherwise the field starts empty.
        if (intent.getSerializableExtra("clockData") != null) {
            attendanceDetail = intent.getSerializableExtra("clockData") as AttendanceDetailVO
        }
        attendanceDetail.punch_info?.forEach {
            if (attendanceDetail.documentId == it.document_id) {
                findViewById<EditText>(R.id.etInputRemark).setText(attendanceDetail.memo)
            }
        }

        // Updates keep arriving every 2000 ms (see createLocationOption) until onDestroy stops the
        // client.
        locationClient = AMapLocationClient(this)
        locationOption = createLocationOption()
        locationClient?.setLocationOption(locationOption)

        locationClient?.setLocationListener(locationListener)
        //启动定位
        locationClient?.startLocation()
    }

    private val locationListener = AMapLocationListener { location ->
        onLocationUpdated(location)
    }

    /**
     * Continuous high-accuracy mode: a fix every 2000 ms with address details, a 30 s HTTP
     * timeout, GPS not preferred, and the cache off so each update is a fresh fix.
     */
    private fun createLocationOption(): AMapLocationClientOption {
        return AMapLocationClientOption().apply {
            locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            isGpsFirst = false
            httpTimeOut = 30000
            interval = 2000
            isNeedAddress = true
            isOnceLocation = false
            isOnceLocationLatest = false
            AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS)
            isSensorEnable = false
            isWifiScan = true
            setLocationCacheEnable(false)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        findViewById<TextView>(R.id.tvTime).text = "${attendanceDetail.time}打卡"
        findViewById<TextView>(R.id.tvAddress).text = attendanceDetail.position
        findViewById<ImageView>(R.id.ivPhoto).loadRoundedImage(this, attendanceDetail.auth_image, 4f, R.drawable.ic_details_bottom_avatar)

        findViewById<ImageView>(R.id.ivClose).setOnClickListener { onCloseClicked(it) }

        findViewById<EditText>(R.id.etInputRemark).apply {
            // Shows the current length against 500, e.g. 12 characters gives "12/500".
            addAfterTextChangedListener {
                this@ClockRemarkActivity.findViewById<TextView>(R.id.tvNumRemark).text = "${it?.length}/500"
            }
        }

        // Tapping the photo area opens face verification, whose result replaces the photo and the
        // displayed time.
        findViewById<ConstraintLayout>(R.id.clPhoto).setOnClickListener { openFaceVerify(it) }

        // Each row shows its type, code plus name and price lines; the selection icon is set from
        // selectedPositions on every bind, so recycled views show the right state.
        clockRemarkAdapter =
            object : MultiSelectAdapter<ClockRemarkVO>(R.layout.item_clock_remark, ClockRemarkItemSelector()
            ) {
                @SuppressLint("SetTextI18n")
                override fun convert(helper: BaseViewHolder, item: ClockRemarkVO) {
                    super.convert(helper, item)
                    helper.setText(R.id.tvLocation, item.type)
                    helper.setText(R.id.tvNumber, item.houseCode.orEmpty() + item.houseName.orEmpty())
                    helper.setText(R.id.tvPrice, item.housePrice.orEmpty())
                    helper.setText(R.id.tvAveragePrice, item.houseAveragePrice.orEmpty())
                    // Store and position rows never show prices; other rows hide the price block
                    // only when both price strings are null or empty, e.g. a rental row has only
                    // houseAveragePrice, so llPrice stays visible while tvPrice is hidden.
                    val typeEquals = item.type == "门店" || item.type == "位置"
                    val gone = if (typeEquals) {
                        true
                    } else {
                        item.housePrice.isNullOrEmpty() && item.houseAveragePrice.isNullOrEmpty()

                    }

                    helper.setGone(R.id.llPrice, gone)
                    helper.setGone(R.id.tvPrice, item.housePrice.isNullOrEmpty())
                    helper.setGone(R.id.tvAveragePrice, item.houseAveragePrice.isNullOrEmpty())
                    // The first row within 100 m to be bound is marked selected once, matching the
                    // 100 m status rule in onShareClicked.
                    if (item.distance!! < 100 && !hasAutoSelected) {
                        hasAutoSelected = true
                        clockRemarkAdapter?.selectedPositions?.add(helper.layoutPosition)
                    }
                    if (clockRemarkAdapter?.selectedPositions?.contains(helper.layoutPosition) == true) {
                        helper.setBackgroundResource(R.id.cbAll, R.drawable.check_box_selected)

                    } else {
                        helper.setBackgroundResource(R.id.cbAll, R.drawable.shape_selected_99)
                    }
                }
            }
        findViewById<RecyclerView>(R.id.rvLocation).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvLocation).adapter = clockRemarkAdapter

        /*加载列表*/
        getClockData()

        findViewById<RelativeLayout>(R.id.btnShare).setOnClickListener { onShareClicked(it) }

    }

    private fun onCloseClicked(view: View) {
        showCancelDialog()
    }

    /**
     * Request code 2 routes the result to the face-verify branch of onActivityResult; the current
     * position is passed along.
     */
    private fun openFaceVerify(view: View) {
        startActivityForResult(
            Intent(this, FaceV4Activity::class.java)
                .putExtra("isBrivolio", true)
                .putExtra("location", attendanceDetail.position), 2
        )
    }

    @SuppressLint("SetTextI18n", "NotifyDataSetChanged")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                // Request 1 carries a ClockSearchVO under "searchData"; rows added from a search
                // get resource_id "0" and no distance.
                val clockSearchVO = data?.getSerializableExtra("searchData") as ClockSearchVO
                // After an earlier search the last entry is the row that search appended, so it is
                // overwritten; with an empty list or no earlier search the row is appended.
                if (clockRemarkList.size > 0 && hasSearchResult) {
                    clockRemarkList[clockRemarkList.size - 1] =
                        ClockRemarkVO(
                            clockSearchVO.type,
                            clockSearchVO.fk_id,
                            clockSearchVO.house_code,
                            clockSearchVO.house_name,
                            clockSearchVO.housePrice,
                            houseAveragePrice = clockSearchVO.houseAveragePrice,
                            resource_id = "0"
                        )
                } else {
                    clockRemarkList.add(
                        ClockRemarkVO(
                            clockSearchVO.type,
                            clockSearchVO.fk_id,
                            clockSearchVO.house_code,
                            clockSearchVO.house_name,
                            clockSearchVO.housePrice,
                            houseAveragePrice = clockSearchVO.houseAveragePrice,
                            resource_id = "0"
                        )
                    )
                }
                // The hint is shown because the list now holds at least one row.
                findViewById<View>(R.id.tvHint).setVisible(true)
                hasSearchResult = true
                clockRemarkAdapter?.notifyDataSetChanged()
            } else if (requestCode == 2) {
                // The returned time is only displayed. brivolioHead becomes auth_image, which is
                // what onShareClicked submits.
                val brivolioHead = data?.getStringExtra("brivolioHead")
                val time = data?.getStringExtra("time")
                findViewById<TextView>(R.id.tvTime).text = "${time}打卡"
                attendanceDetail.auth_image = brivolioHead
                findViewById<ImageView>(R.id.ivPhoto).loadRoundedImage(this, brivolioHead, 4f, R.drawable.ic_details_bottom_avatar)
            }
        }

    }

    /**
     * Checks run in order, first the selection count and then the memo length; any failure shows a
     * toast and nothing is submitted.
     */
    private fun onShareClicked(view: View) {
        // Position and coordinates are whatever the latest good location fix left in
        // attendanceDetail, or the intent values if no fix has arrived.
        punchSaveDTO?.auth_image = attendanceDetail.auth_image
        punchSaveDTO?.attendance_id = attendanceDetail.document_id
        punchSaveDTO?.memo = findViewById<EditText>(R.id.etInputRemark).text.toString()
        punchSaveDTO?.position = attendanceDetail.position
        punchSaveDTO?.latitude = attendanceDetail.latitude
        punchSaveDTO?.longitude = attendanceDetail.longitude
        punchSaveDTO?.document_id = attendanceDetail.documentId
        // More than one selected row, or a non-empty list with none selected, is rejected; with an
        // empty list the punch goes through with the defaults set below.
        if (clockRemarkAdapter!!.selectedPositions.size > 1) {
            ToastUtils.show(this, "请选择一个打卡目的地")
            return
        } else if (clockRemarkList.size > 0 && clockRemarkAdapter!!.selectedPositions.size == 0) {
            ToastUtils.show(this, "请选择一个打卡目的地")
            return
        }
        // Defaults used when nothing is selected, which the checks above allow only for an empty
        // list.
        punchSaveDTO?.type = "位置"
        punchSaveDTO?.fk_id = "0"
        punchSaveDTO?.house_code = ""
        punchSaveDTO?.resource_id = "0"
        punchSaveDTO?.status = "正常"
        // house_code takes houseName for store, position and "楼盘" rows and houseCode for all other
        // rows; fk_id is forced to "0" only for store and position rows.
        if (clockRemarkAdapter!!.selectedPositions.size == 1) {
            val position =
                clockRemarkAdapter!!.selectedPositions.iterator().next()
            punchSaveDTO?.type = clockRemarkList[position].type
            when (clockRemarkList[position].type) {
                "门店", "位置" -> {
                    punchSaveDTO?.fk_id = "0"
                    punchSaveDTO?.house_code = clockRemarkList[position].houseName
                    punchSaveDTO?.resource_id = clockRemarkList[position].resource_id
                }

                "楼盘" -> {
                    punchSaveDTO?.fk_id = clockRemarkList[position].fk_id
                    punchSaveDTO?.resource_id = clockRemarkList[position].resource_id
                    punchSaveDTO?.house_code = clockRemarkList[position].houseName
                }

                else -> {
                    punchSaveDTO?.fk_id = clockRemarkList[position].fk_id
                    punchSaveDTO?.resource_id = clockRemarkList[position].resource_id
                    punchSaveDTO?.house_code = clockRemarkList[position].houseCode
                }
            }

            //100米之内打卡有效
            punchSaveDTO?.status = if (clockRemarkList[position].distance!! < 100) "正常" else "异常"
        }
        // An empty memo is allowed; a memo of 1 to 4 characters is rejected, e.g. "abcd" (4) stops
        // here while "abcde" passes.
        if (!punchSaveDTO?.memo.isNullOrEmpty() && punchSaveDTO?.memo!!.length < 5) {
            ToastUtils.show(this, "备注内容至少大于5个字")
            return
        }

        submitPunch()
    }

    private fun showCancelDialog() {
        // Only the confirm button has a listener; it dismisses the dialog and finishes without
        // setting a result.
        showDefaultDialog(
            this, null, "确认要取消本次打卡吗？", "确认取消", "再想想",
            object : ConfirmListener {
                override fun onConfirm(dialog: Dialog?) {
                    dialog?.dismiss()
                    finish()
                }
            },
            null
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        //销毁定位客户端
        locationClient?.onDestroy()
        // Cancelling the MainScope stops a pending getClockData or submitPunch coroutine from
        // running its UI code after the activity is destroyed.
        cancel()
    }

    @SuppressLint("SetTextI18n")
    private fun onLocationUpdated(location: AMapLocation?) {
        // Failed fixes (non-zero errorCode) leave the last position unchanged; a good fix sets
        // position to district, street plus number and AOI name, and stores the coordinates as
        // strings.
        if (location != null && location.errorCode == 0) {
            attendanceDetail.position =
                location.district.toString() + " " + location.street + location.streetNum + " " + location.aoiName
            attendanceDetail.latitude = location.latitude.toString()
            attendanceDetail.longitude = location.longitude.toString()
            findViewById<TextView>(R.id.tvAddress).text = attendanceDetail.position
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed and sent to the same confirm dialog as the close icon.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showCancelDialog()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /*获取可打卡的房源、楼盘列表*/
    @SuppressLint("NotifyDataSetChanged")
    private fun getClockData() {
        // Shows a loading dialog, then requests rows near the coordinates attendanceDetail holds
        // at this moment; both outcomes dismiss the dialog.
        loadingDialog.setMessage("加载中")
        loadingDialog.show()

        launch {
            val resourceListDTO = ResourceListDTO(
                this@ClockRemarkActivity,
                attendanceDetail.documentId,
                attendanceDetail.document_id,
                attendanceDetail.latitude,
                attendanceDetail.longitude
            )
            when (val result = repository.getResourceList(resourceListDTO)) {
                is BaseResult.Success -> {
                    updateClockList(result.data)
                    loadingDialog.dismiss()
                }

                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                    // The error message is shown only when the error carries an exception.
                    result.exception?.let { ToastUtils.show(this@ClockRemarkActivity, it.errMsg) }
                }
            }
        }
    }

    /*提交打卡*/
    @SuppressLint("NotifyDataSetChanged")
    private fun submitPunch() {
        loadingDialog.setMessage("打卡提交中")
        loadingDialog.show()

        launch {
            // On success the caller receives RESULT_OK and this screen finishes; on error the
            // toast appears and the screen stays open so the user can try again.
            when (val result = repository.punchSave(punchSaveDTO)) {
                is BaseResult.Success -> {
                    setResult(Activity.RESULT_OK)
                    finish()
                    loadingDialog.dismiss()
                }

                is BaseResult.Error -> {
                    result.exception?.let { ToastUtils.show(this@ClockRemarkActivity, it.errMsg) }
                    loadingDialog.dismiss()
                }
            }
        }
    }

    private fun updateClockList(resourceListVO: ResourceListVO?) {
        // Position entries are added first, with fk_id "0" and their name in houseName, so they
        // appear above resources in the list.
        resourceListVO?.position?.forEach {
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
        resourceListVO?.resource?.forEach {
            // "出售" rows show the sale price in 万 and the unit price per m², "出租" rows put rent
            // plus its unit in houseAveragePrice only, and any other type becomes a "楼盘" row named
            // by fk_code; e.g. sale_price 120 and unit_price 15000 give "120万" and "15000元/m²".
            when (it.type) {
                "出售" -> {
                    clockRemarkList.add(
                        ClockRemarkVO(
                            type = "房源",
                            fk_id = it.fk_id,
                            houseCode = it.fk_code,
                            houseName = it.community,
                            housePrice = "${it.sale_price}万",
                            houseAveragePrice = "${it.unit_price}元/m²",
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
                            houseAveragePrice = "${it.rent_price}${it.rent_unit}",
                            resource_id = it.document_id,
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
                            distance = it.distance
                        )
                    )
                }
            }
        }
        // The hint shows only when at least one row exists.
        findViewById<View>(R.id.tvHint).setVisible(clockRemarkList.size != 0)
        clockRemarkAdapter?.setNewInstance(clockRemarkList)
    }

    override fun getLayoutId(): Int
        = R.layout.activity_clock_remark

}
