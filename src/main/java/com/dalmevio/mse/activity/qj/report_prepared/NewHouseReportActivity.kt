/*
 * Builds and submits a new-house client report form: it prefills fields from the client detail and
 * report passed in the launching Intent, loads department info, and lets the agent pick dictionary
 * values, visit projects, visit times and one photo. visitProjects is the list behind both the
 * RecyclerView adapter and the submit payload, so every add, remove or project pick changes it and
 * then redraws the adapter. The photo comes through PhotoSelectDialog, the camera or the album,
 * returns in onActivityResult and is uploaded by OssUploader, whose result name is kept in
 * clientReport.image_info. Submit checks rows and fields in a fixed order and stops at the first
 * failure. It then copies the form into clientReport, posts it and returns RESULT_OK to the caller
 * on success.
 */
package com.dalmevio.mse.activity.qj.report_prepared

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taizou.yfsaas.R.id as ViewIds
import app.report.api.NewHouseReportRepository
import app.ui.webview.picker.PhotoSelectDialog
import app.client.api.ClientRepository
import app.ui.district.select.addAfterTextChangedListener
import app.util2.CameraUtils
import app.util2.MediaPicker
import app.util2.OssUploader
import app.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.dialog.ActivityRouter
import app.util.loadImage
import app.util.showToast
import app.dialog.formatDate
import com.dalmevio.mse.activity.qj.approve.CircleWithTextProgress
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.activity.qj.brivolio.PhotoPreviewActivity
import com.dalmevio.mse.entity.dto.report_prepared.ClientReportDTO
import com.dalmevio.mse.entity.dto.report_prepared.ProjectInfo
import com.dalmevio.mse.entity.vo.client.ClientDetailVO
import com.dalmevio.mse.entity.vo.house.selectDicDialog
import com.dalmevio.mse.entity.vo.report_prepared.VisitProjectVO
import com.dalmevio.mse.view.qj.HouseInputView
import com.example.eallnetwork.client.base.BaseResult
import com.taizou.yfsaas.R
import app.file.FileUtils
import app.file.TextUtils2
import kotlinx.coroutines.launch
import java.io.File
import java.util.Calendar
import ui.dimension.dpToPxInt
import app.util.visible
import app.util.gone
import app.util.setVisible
import app.approve.ui.toRoundedFloat
import app.util2.showDateRangePicker

class NewHouseReportActivity : BaseVMActivity() {

    //客户信息
    private var clientDetail : ClientDetailVO? = null
    /**
     * Shared target for the dictionary pickers, the gender listener, the upload callback and
     * submit. initView swaps in the Intent's "client_report_dto" when present, so those later
     * writes go into the passed report.
     */
    var clientReport: ClientReportDTO? = ClientReportDTO()

    private val repository by lazy { NewHouseReportRepository() }
    private val reportService by lazy { ClientRepository() }

    /**
     * Starts with one blank row so the form always shows a project entry. removeProject refuses to
     * go below one row.
     */
    private val visitProjects = arrayListOf<VisitProjectVO>(VisitProjectVO(System.currentTimeMillis(), false, "", "", 0))
    private val adapter by lazy { VisitProjectAdapter() }

    override fun getLayoutId() = R.layout.activity_new_house_report

    override fun initView(savedInstanceState: Bundle?) {
        // Both extras are optional. A missing client detail leaves the three intended fields
        // empty, and a missing report keeps the DTO from the field initializer.
        clientDetail = intent.getSerializableExtra("client_detail_data") as ClientDetailVO?

        (intent.getSerializableExtra("client_report_dto") as ClientReportDTO?)?.let {
            this.clientReport = it
            // The ID card is prefilled only from a passed report. Submit reads it back from this
            // view into id_card, so the user's edits win.
            findViewById<HouseInputView>(ViewIds.idCard).setContent(it.id_card)
        }
        clientDetail?.let {
            // These three values are display-only: initData disables input on them, and submit
            // does not copy them back into clientReport.
            findViewById<HouseInputView>(ViewIds.intendedArea).setContent(TextUtils2.toStringOrEmpty(it.clientArea))
            findViewById<HouseInputView>(ViewIds.intendedHouseType).setContent(TextUtils2.toStringOrEmpty(it.clientRoom))
            findViewById<HouseInputView>(ViewIds.recognizedPrice).setContent(TextUtils2.toStringOrEmpty(it.clientPrice))
        }
        // Agent name comes from the stored "username" preference and defaults to an empty string.
        findViewById<HouseInputView>(ViewIds.agentName).setContent(prefs.getString("username", ""))

        bindProjectNeed()
        bindCustomerAge()

        // Starts the department request right away; it fills the visit channel and department
        // fields when the coroutine finishes.
        loadDeptInfo()
    }

    override fun initData() {
        findViewById<View>(ViewIds.titleBar)
            .findViewById<TextView>(R.id.tvTitleName).text = getString(R.string.add_report)
        findViewById<View>(ViewIds.titleBar)
            .findViewById<ViewGroup>(R.id.llTitleBack).setOnClickListener(::onBackClicked)

        // setNewInstance hands the adapter the visitProjects list itself, so later changes to that
        // list are what the rows show after a notify call.
        findViewById<RecyclerView>(ViewIds.rvProject).adapter = adapter
        findViewById<RecyclerView>(ViewIds.rvProject).layoutManager =
            LinearLayoutManager(this)
        adapter.setNewInstance(visitProjects)

        findViewById<LinearLayout>(ViewIds.llAddProject)
            .setOnClickListener(::onAddProjectClicked)
        findViewById<RadioGroup>(ViewIds.rgGender)
            .setOnCheckedChangeListener(::onGenderChanged)

        findViewById<HouseInputView>(ViewIds.intendedArea).disableInput()
        findViewById<HouseInputView>(ViewIds.intendedHouseType).disableInput()
        findViewById<HouseInputView>(ViewIds.recognizedPrice).disableInput()
        findViewById<HouseInputView>(ViewIds.agentName).disableInput()
        findViewById<HouseInputView>(ViewIds.visitChannel).disableInput()

        // Shows the remark length as a counter; for example, 12 characters show "12/100".
        findViewById<AppCompatEditText>(ViewIds.etRemark).addAfterTextChangedListener {
            findViewById<TextView>(ViewIds.tvRemark).text = "${it?.length}/100"
        }

        bindUploadClicks()
        bindSubmit()
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    private fun onAddProjectClicked(view: View) {
        addProject()
    }

    private fun onGenderChanged(view: RadioGroup, checkedId: Int) {
        // Stores the radio button's visible label text as customer_gender, not an id. Any other
        // checked id leaves the previous value unchanged.
        when (checkedId) {
            R.id.rbMan -> {
                clientReport?.customer_gender = findViewById<RadioButton>(ViewIds.rbMan).text.toString()
            }
            R.id.rbWoMan -> {
                clientReport?.customer_gender = findViewById<RadioButton>(ViewIds.rbWoMan).text.toString()
            }
        }
    }

    /**
     * 获取部门信息
     */
    private fun loadDeptInfo() {
        // Both result branches dismiss the loading dialog, so every outcome of the request closes
        // it.
        loadingDialog.show()
        lifecycleScope.launch {
            // The same "fromId" preference is sent later as visit_user_id on submit.
            val fromId = prefs.getString("fromId", "")
            val result = repository.getDeptInfo(token, fromId)
            when (result) {
                is BaseResult.Success -> {
                    loadingDialog.dismiss()
                    result.data?.let {
                        findViewById<HouseInputView>(ViewIds.visitChannel).setContent(it.visitChannelName)
                        // Department text spans two lines: the shop name, then the superior's name
                        // after a fixed title prefix.
                        findViewById<AppCompatEditText>(ViewIds.agentDept).setText("${it.visitShop}\n店长·${it.superiorName}")
                    }
                }
                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                    result.exception?.errMsg?.let {
                        this@NewHouseReportActivity.showToast(it)
                    }
                }
            }
        }
    }

    private fun bindCustomerAge() {
        findViewById<HouseInputView>(ViewIds.customerAge).setOnClickListener(::onCustomerAgeClicked)
    }

    /**
     * Fetches the age dictionary on every tap rather than caching it, then opens selectDicDialog.
     * The chosen item's itemValue is displayed, while its itemCode goes into customer_age. A
     * failed request shows a toast only when the error carries a message.
     */
    private fun onCustomerAgeClicked(view: View) {
        loadingDialog.show()
        lifecycleScope.launch {
            val result = repository.getCustomerAge(token)
            when (result) {
                is BaseResult.Success -> {
                    loadingDialog.dismiss()
                    result.data?.let {
                        selectDicDialog(it) {
                            findViewById<HouseInputView>(ViewIds.customerAge).setContent(it.itemValue)
                            clientReport?.customer_age = it.itemCode
                        }
                    }
                }
                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                    result.exception?.errMsg?.let {
                        this@NewHouseReportActivity.showToast(it)
                    }
                }
            }
        }
    }

    private fun bindProjectNeed() {
        // The field starts with a fixed default label, so the product-need check in
        // onSubmitClicked passes even if the picker is never opened. clientReport.purpose is
        // written only when an item is picked.
        findViewById<HouseInputView>(ViewIds.productNeed).setContent("住宅")
        findViewById<HouseInputView>(ViewIds.productNeed).setOnClickListener(::onProjectNeedClicked)
    }

    /**
     * Same flow as onCustomerAgeClicked, but with the project-need dictionary: itemValue is
     * displayed and itemCode is stored in purpose.
     */
    private fun onProjectNeedClicked(view: View) {
        loadingDialog.show()
        lifecycleScope.launch {
            val result = repository.getProjectNeed(token)
            when (result) {
                is BaseResult.Success -> {
                    loadingDialog.dismiss()
                    result.data?.let {
                        selectDicDialog(it) {
                            findViewById<HouseInputView>(ViewIds.productNeed).setContent(it.itemValue)
                            clientReport?.purpose = it.itemCode
                        }
                    }
                }
                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                    result.exception?.errMsg?.let {
                        this@NewHouseReportActivity.showToast(it)
                    }
                }
            }
        }
    }

    private fun bindUploadClicks() {
        // Both buttons live inside the included uploadImg layout, so each is found through that
        // container.
        findViewById<View>(ViewIds.uploadImg).findViewById<ImageView>(R.id.ivPic).setOnClickListener(::onUploadImageClicked)
        findViewById<View>(ViewIds.uploadImg).findViewById<ImageView>(R.id.ivClose).setOnClickListener(::onImageCloseClicked)
    }

    private fun onUploadImageClicked(view: View) {
        // image_info also serves as the state flag. Null or empty means no uploaded photo, so a
        // tap opens the source chooser; otherwise the tap opens PhotoPreviewActivity with the
        // stored name under "Photo".
        if (clientReport?.image_info.isNullOrEmpty()) {
            PhotoSelectDialog(this, ::onPhotoSourceClicked).show()
        } else {
            val intent = Intent()
            ActivityRouter.getInstance().startActivity(
                PhotoPreviewActivity::class.java,
                intent.putExtra("Photo", clientReport?.image_info)
            )
            overridePendingTransition(R.anim.activity_open, R.anim.activity_stay)
        }
    }

    private fun onPhotoSourceClicked(view: View) {
        // The dialog passes the clicked view, and its id picks the source. The album opens only
        // through MediaPicker's storage-permission check callback.
        when (view.id) {
            R.id.tv_camera -> {
                CameraUtils.takePhoto(this)
            }
            R.id.tv_photo -> {
                MediaPicker.checkStoragePermission(this) {
                    MediaPicker.openAlbum(this)
                }
            }
        }
    }

    private fun onImageCloseClicked(view: View) {
        val image: ImageView = findViewById<View>(ViewIds.uploadImg).findViewById(R.id.ivPic)
        // Resets the tile to the add placeholder and clears image_info, so the next tap on the
        // picture opens the chooser again instead of the preview. Hiding the close button stops a
        // second clear.
        image.loadImage(this, R.drawable.ic_add_pic)
        clientReport?.image_info = null
        view.gone()
    }

    private fun uploadImage(uri: Uri) {
        // If the URI's bytes cannot be read, the upload ends silently, with no toast and no change
        // to the tile.
        val bytes = FileUtils.readBytes(this, uri) ?: return
        // Each callback posts its view work through runOnUiThread, so views are touched on the
        // main thread whichever thread the uploader reports from.
        OssUploader.upload(this, OssUploader.buildDealImageKey(), bytes,
            object : OssUploader.UploadCallback2 {
                override fun onProgress(currentSize: Long, totalSize: Long) {
                    // Fraction of bytes sent; for example, 512 of 2048 gives 0.25 before
                    // toRoundedFloat. A totalSize of 0 gives NaN or Infinity in double division
                    // rather than throwing.
                    val progress: Double = currentSize / totalSize.toDouble()
                    val res = progress.toRoundedFloat()
                    // During the upload the close button is hidden and a progress overlay covers
                    // the local image, so the photo cannot be cleared mid-upload.
                    runOnUiThread {
                        (findViewById<View>(ViewIds.uploadImg).findViewById<View>(R.id.ivClose)).gone()
                        (findViewById<View>(ViewIds.uploadImg).findViewById<View>(R.id.ivBackGround)).visible()
                        val progressView: CircleWithTextProgress = findViewById<View>(ViewIds.uploadImg).findViewById(
                                R.id.cpProgress
                            )
                        progressView.visible()
                        progressView.setProgress(res)
                        val pic: ImageView = findViewById<View>(ViewIds.uploadImg).findViewById(
                                R.id.ivPic
                            )
                        pic.loadImage(this@NewHouseReportActivity, uri)
                    }
                }

                // The returned name replaces the local URI preview and is stored as image_info.
                // This is the only place image_info is set, so submit carries a photo only after a
                // successful upload.
                override fun onResult(name: String) {
                    Log.i("ddddddd", "getName: $name")
                    runOnUiThread {
                        val pic: ImageView = findViewById<View>(ViewIds.uploadImg).findViewById(
                                R.id.ivPic
                            )
                        pic.loadImage(this@NewHouseReportActivity, name)
                        (findViewById<View>(ViewIds.uploadImg).findViewById<View>(R.id.ivClose)).visible()
                        (findViewById<View>(ViewIds.uploadImg).findViewById<View>(R.id.ivBackGround)).gone()
                        (findViewById<View>(ViewIds.uploadImg).findViewById<View>(R.id.cpProgress)).gone()
                        clientReport?.image_info = name
                    }
                }

                // On failure the local preview stays and the close button returns, but image_info
                // keeps its earlier value, so a failed first upload leaves no photo in the report.
                override fun fail(msg: String) {
                    runOnUiThread {
                        val pic: ImageView = findViewById<View>(ViewIds.uploadImg).findViewById(
                                R.id.ivPic
                            )
                        pic.loadImage(this@NewHouseReportActivity, uri)
                        (findViewById<View>(ViewIds.uploadImg).findViewById<View>(R.id.ivClose)).visible()
                        (findViewById<View>(ViewIds.uploadImg).findViewById<View>(R.id.ivBackGround)).gone()
                        (findViewById<View>(ViewIds.uploadImg).findViewById<View>(R.id.cpProgress)).gone()
                        this@NewHouseReportActivity.showToast("上传失败")
                    }
                }
            })
    }

    private fun bindSubmit() {
        findViewById<Button>(ViewIds.btSubmit).setOnClickListener(::onSubmitClicked)
    }

    /**
     * Runs every project row first, checking the project id and then the visit time. Then it
     * checks product need, customer name, gender and payment method, returning at the first
     * failure. Only after all pass are view values copied into clientReport and sent.
     */
    private fun onSubmitClicked(view: View) {
        visitProjects.forEachIndexed { index, item ->
            if (item.project_id.isNullOrEmpty()) {
                return showValidationError(
                    findViewById<RecyclerView>(ViewIds.rvProject).getChildAt(index),
                    "请选择项目名称"
                )
            }
            // A visit_time of 0 counts as no time picked; the adapter's picker writes seconds
            // since the epoch here.
            if (item.visit_time == 0L) {
                this@NewHouseReportActivity.showToast("请选择预计到访时间")
                // Adds 60 dp to the row's top, an offset that showValidationError does not apply.
                findViewById<NestedScrollView>(ViewIds.scrollView).scrollTo(
                        findViewById<RecyclerView>(ViewIds.rvProject).getChildAt(index).left,
                        findViewById<RecyclerView>(ViewIds.rvProject).getChildAt(index).top +
                            this@NewHouseReportActivity.dpToPxInt(60)
                    )
                return
            }
        }

        if (findViewById<HouseInputView>(ViewIds.productNeed).getContent().isNullOrEmpty()) {
            return showValidationError(findViewById<HouseInputView>(ViewIds.productNeed), "请选择产品需求")
        }
        if (findViewById<HouseInputView>(ViewIds.customerName).getContent().isNullOrEmpty()) {
            return showValidationError(findViewById<HouseInputView>(ViewIds.customerName), "请输入正确的姓氏")
        }
        // Gender is read from clientReport, which onGenderChanged fills. clientReport starts as an
        // empty report when no extra is passed.
        if (clientReport?.customer_gender.isNullOrEmpty()) {
            return showValidationError(findViewById<ConstraintLayout>(ViewIds.clGender), "请选择客户性别")
        }
        if (findViewById<HouseInputView>(ViewIds.paymentMethod).getContent().isNullOrEmpty()) {
            return showValidationError(findViewById<HouseInputView>(ViewIds.paymentMethod), "请选择付款方式")
        }
        // Only these fields are read from views here. Age, purpose and gender were already set by
        // their pickers, and image_info by the upload callback.
        clientReport?.apply {
            customer_name = findViewById<HouseInputView>(ViewIds.customerName).getContent()
            payment_way = findViewById<HouseInputView>(ViewIds.paymentMethod).getContent()
            visit_user_id = prefs.getString("fromId", "")
            describe = findViewById<AppCompatEditText>(ViewIds.etRemark).text.toString()
            id_card = findViewById<HouseInputView>(ViewIds.idCard).getContent()
            // Each row becomes one ProjectInfo in list order, carrying the visit time in seconds
            // as the adapter stored it.
            project_info = visitProjects.map {
                ProjectInfo(it.project_name, it.project_id, it.visit_time)
            }.toMutableList()
        }

        loadingDialog.show()
        lifecycleScope.launch {
            // The empty fallback DTO is used only if clientReport is null.
            val result = reportService.addClientReport(clientReport ?: ClientReportDTO())
            when (result) {
                is BaseResult.Success -> {
                    loadingDialog.dismiss()
                    // The screen closes only when the response has data. With null data, the
                    // dialog is dismissed and the screen stays open with no message.
                    result.data?.let {
                        this@NewHouseReportActivity.showToast("新增成功", icon = R.drawable.ic_toast_succeed)
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                    result.exception?.errMsg?.let {
                        this@NewHouseReportActivity.showToast(it)
                    }
                }
            }
        }
    }

    /**
     * Scrolls using the view's left and top, which Android measures relative to that view's
     * parent.
     */
    private fun showValidationError(view: View, message: String) {
        this@NewHouseReportActivity.showToast(message)
        findViewById<NestedScrollView>(ViewIds.scrollView).scrollTo(view.left, view.top)
    }

    private fun addProject() {
        // Once a second row exists, the first row gets its remove icon, since getReduce drives the
        // icon's visibility in convert.
        if (visitProjects.size > 0 && visitProjects[0].getReduce() == false) {
            visitProjects[0].setReduce(true)
        }
        visitProjects.add(VisitProjectVO(System.currentTimeMillis(),true, "", "", 0))
        // The adapter already holds this same list object, so notifyDataSetChanged is what makes
        // the new row appear.
        adapter.setNewInstance(visitProjects)
        adapter.notifyDataSetChanged()
    }

    /**
     * Binds rows from visitProjects. Click handlers look up positions with getItemPosition(item)
     * when clicked, so the positions reflect removals made after binding.
     */
    inner class VisitProjectAdapter :
        BaseQuickAdapter<VisitProjectVO, BaseViewHolder>(R.layout.item_visit_project) {

        @SuppressLint("SetTextI18n")
        override fun convert(holder: BaseViewHolder, item: VisitProjectVO) {

            holder.getView<ImageView>(R.id.imReduce).setVisible(visitProjects[getItemPosition(item)].getReduce())
            holder.getView<ImageView>(R.id.imReduce).setOnClickListener {
                removeProject(getItemPosition(item))
            }
            holder.getView<HouseInputView>(R.id.projectName).apply {
                setContent(item.project_name)
                setOnClickListener {
                    val intent = Intent(this@NewHouseReportActivity, SearchNewHouseProjectActivity::class.java)
                    intent.putExtra("new_house_project", item)
                    // The row object itself goes to the search screen under "new_house_project".
                    // onActivityResult with request code 1000 matches the returned object back to
                    // its row.
                    startActivityForResult(intent, 1000)
                }
            }
            holder.getView<HouseInputView>(R.id.expectedVisitTime).apply {
                setOnClickListener {
                    // The picker range runs from now to the next year at month index 1, day 1,
                    // 00:00; Calendar months are zero-based.
                    val year = Calendar.getInstance()[Calendar.YEAR]
                    val endDate = Calendar.getInstance()
                    endDate.set(year + 1, 1, 1, 0, 0)

                    showDateRangePicker(this@VisitProjectAdapter.context, it,
                        Calendar.getInstance(), endDate, booleanArrayOf(true, true, true, true, true, false)
                    ) { date ->
                        setContent(date.formatDate("yyyy.MM.dd HH:mm"))
                        // Stored in seconds; for example, a picked time of 1,700,000,000,000 ms
                        // becomes 1,700,000,000.
                        visitProjects[getItemPosition(item)]
                            .visit_time = date.time / 1000
                    }
                }
            }
        }
        private fun removeItem(position: Int) {
            if (visitProjects.size <= 1) {
                this@NewHouseReportActivity.showToast("至少添加一个")
                visitProjects[0].setReduce(false)
            } else {
                visitProjects.removeAt(position)
                notifyItemRemoved(position)
            }
            notifyDataSetChanged()
        }
        fun addItem(position: Int) {
            visitProjects.add(VisitProjectVO(System.currentTimeMillis(),true, "", "", 0))
            notifyItemInserted(position)
            notifyDataSetChanged()
        }
    }

    /**
     * With one row left it refuses: it shows a toast and hides that row's remove icon. Otherwise
     * it drops the row at the given position before redrawing.
     */
    private fun removeProject(position: Int) {
        if (visitProjects.size <= 1) {
            this@NewHouseReportActivity.showToast("至少添加一个")
            visitProjects[0].setReduce(false)
        } else {
            visitProjects.removeAt(position)
        }
        adapter.setNewInstance(visitProjects)
        adapter.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK, including a cancel, is ignored for every request code.
        if (resultCode != RESULT_OK) return
        when (requestCode) {
            // Request code 4 expects the picked image's URI in data.data; without it, nothing is
            // uploaded.
            4 -> data?.let {
                it.data?.let { uri -> uploadImage(uri) }
            }
            // Request code 200 prefers a URI in the result. Otherwise it falls back to the file at
            // CameraUtils.getPhotoPath() and uploads only if that file exists.
            200 -> {
                if (data != null && data.data != null) {
                    uploadImage(data.data!!)
                } else {
                    val file = File(CameraUtils.getPhotoPath())
                    if (file.exists()) {
                        val uri = Uri.fromFile(file)
                        uploadImage(uri)
                    }
                }
            }
            1000 -> {
                // Every row whose systemTime equals the returned object's gets the project id and
                // name, not just the first match. A missing extra leaves all rows unchanged.
                val projectVO = data?.extras?.getSerializable("new_house_project") as VisitProjectVO?
                projectVO?.let {
                    visitProjects.forEach {
                        if (it.systemTime == projectVO.systemTime) {
                            it.project_id = projectVO.project_id
                            it.project_name = projectVO.project_name
                        }
                    }
                    adapter.setNewInstance(visitProjects)
                    adapter.notifyDataSetChanged()
                }
            }

        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Request code 16 opens the album and 17 opens the camera, but only when the first result
        // is granted. An empty grant array counts as denied.
        when (requestCode) {
            16 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    MediaPicker.openAlbum(this)
                } else {
                    ToastUtils.show("必须允许存储权限才能正常使用此功能!")
                }
            }
            17 -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    CameraUtils.openCamera(this)
                } else {
                    ToastUtils.show("必须允许相机权限才能正常使用此功能!")
                }
            }
        }
        // The superclass call runs after the local handling, for every request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onSetup() {
    }
}
