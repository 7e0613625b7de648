/*
 * Shows a form for setting, editing or cancelling a paper VIP arrangement on a house, in one of
 * three modes picked by the buttonName of the ActionParams in the launch intent. initView reads
 * that extra and flattens its uri_param into uriParams. initData then prefills the form from
 * uriParams, wires the two upload lists, the date pickers, the yes/no sheet and the user picker,
 * and builds the submit request. Picked pictures and videos are uploaded through OssUploader, and
 * each finished upload is appended to pictureList or videoList behind a placeholder kept at index
 * 0. Submit and cancel post form fields plus uriParams values, and each reply runs the returned
 * action on code 0 or shows its desc otherwise.
 */
package com.dalmevio.mse.activity.qj.house

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.UserSelectActivity
import com.dalmevio.mse.activity.VideoViewActivity
import com.dalmevio.mse.activity.qj.approve.CircleWithTextProgress
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.activity.qj.brivolio.PhotoPreviewActivity
import com.dalmevio.mse.api.UrlManager
import com.dalmevio.mse.entity.vo.house.ActionParams
import com.dalmevio.mse.entity.vo.paper_vip.PictureVo
import com.dalmevio.mse.entity.vo.paper_vip.UserVo
import com.dalmevio.mse.entity.vo.paper_vip.VideoVo
import com.dalmevio.mse.module.Global
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.taizou.yfsaas.R
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.ImagePicker
import com.ypx.imagepicker.bean.MimeType
import com.ypx.imagepicker.bean.PickerError
import com.ypx.imagepicker.data.OnImagePickCompleteListener2
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.GsonUtils
import com.taizou.yfsaas.R.id as ViewIds
import app.util2.ActionHandler
import app.util2.DatePickerUtil
import app.util2.EntityJsonParser
import app.util2.OssUploader
import app.util.ToastUtils
import app.util2.postToUrl
import app.imagepicker.ImagePickerDelegate
import app.dialog.ActivityRouter
import app.util.loadImage
import app.util.showToast
import org.json.JSONObject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import app.util.setVisible
import app.approve.ui.roundHalfUpToFloat

/**
 * initData and every handler read paperVipData and uriParams, so initView must have run before
 * initData for the prefill and the request fields to see the launch parameters.
 */
class PaperVipActivity : BaseVMActivity() {
    override fun getLayoutId(): Int = R.layout.activity_paper_vip
    /**
     * Left empty; all wiring happens in initView and initData.
     */
    override fun onSetup() {
    }

    /**
     * Launch parameters. Its buttonName selects the mode everywhere in this class: "纸质金版VIP",
     * "纸质VIP" or "纸质普通版". It stays null until initView assigns it.
     */
    private var paperVipData: ActionParams? = null

    /**
     * Both adapters are created on first use. initData binds each to its RecyclerView, and the
     * upload callbacks feed them progress.
     */
    private val pictureAdapter: PictureAdapter by lazy { PictureAdapter() }
    private val videoAdapter: VideoAdapter by lazy { VideoAdapter() }
    /**
     * Handed to pictureAdapter through setNewInstance, so adding to or removing from this list
     * changes what the adapter shows after notifyDataSetChanged. Index 0 holds an empty PictureVo
     * that acts as the add tile, and uploaded pictures follow it.
     */
    private val pictureList = arrayListOf<PictureVo>()
    /**
     * Same layout as pictureList: an empty VideoVo placeholder at index 0, with uploaded videos
     * after it.
     */
    private val videoList = arrayListOf<VideoVo>()
    /**
     * JSON of the chosen user, sent as exclusive_user in gold mode and as user otherwise. It is
     * seeded from uriParams during prefill and replaced by the user picker result. If neither
     * source supplies one, it stays empty.
     */
    private var exclusiveUserJson = ""
    /**
     * Flat key/value view of paperVipData.uri_param. Values keep the types JSONObject.get returns,
     * such as String, Int or nested objects, which is why the prefill checks them with is String
     * and is Int.
     */
    private var uriParams: HashMap<String, Any> = hashMapOf()

    override fun initView(savedInstanceState: Bundle?) {
        // The non-null cast throws if the activity is started without a PaperVipData extra.
        paperVipData = intent.getSerializableExtra("PaperVipData") as ActionParams

        val titleView = findViewById<View>(ViewIds.titleBar)
        titleView.findViewById<ViewGroup>(R.id.llTitleBack).setOnClickListener {
            finish()
        }

        val tvTitleMenu = titleView.findViewById<TextView>(R.id.tvTitleMenu)

        // The gold and VIP modes get a title-bar menu wired to cancelEntrust. The common mode only
        // gets a title. Any other buttonName leaves the title bar as the layout defines it.
        when (paperVipData?.buttonName) {
            "纸质金版VIP" -> {
                titleView.findViewById<TextView>(R.id.tvTitleName).text = "设置独家"
                tvTitleMenu.setVisible(true)
                tvTitleMenu.text = "取消独家"
                tvTitleMenu.setOnClickListener {
                    cancelEntrust()
                }
            }
            "纸质VIP" -> {
                titleView.findViewById<TextView>(R.id.tvTitleName).text = "设置委托"
                tvTitleMenu.setVisible(true)
                tvTitleMenu.text = "取消委托"
                tvTitleMenu.setOnClickListener {
                    cancelEntrust()
                }
            }
            "纸质普通版" -> {
                // Here buttonName is "纸质普通版", so the title reads "设置纸质普通版".
                titleView.findViewById<TextView>(R.id.tvTitleName).text = "设置${paperVipData?.buttonName}"
            }
        }

        // uri_param is serialized with Gson and read back with org.json, so every top-level key
        // ends up as one entry of a plain map whatever its declared type.
        if (paperVipData?.uri_param != null) {
            uriParams = parseUriParams(GsonUtils.toJson(paperVipData?.uri_param!!))
        }
    }

    override fun initData() {
        // Runs before any listener is attached, so the fields already hold the uriParams values
        // when the user first sees them.
        fillFormFromParams()

        // 初始化上传列表
        var layoutManager = FlexboxLayoutManager(this)
        // Both lists wrap their tiles from the start of each row.
        layoutManager.justifyContent = JustifyContent.FLEX_START
        findViewById<RecyclerView>(ViewIds.rvPicture).layoutManager = layoutManager
        findViewById<RecyclerView>(ViewIds.rvPicture).adapter = pictureAdapter
        // Placeholder with a null url. convert draws it as the add icon or as the current upload
        // progress, and the submit loop starts at index 1 to leave it out.
        pictureList.add(PictureVo())
        pictureAdapter.setNewInstance(pictureList)
        // Only the image and the close icon of each tile report clicks to the listener below.
        pictureAdapter.addChildClickViewIds(R.id.ivPic, R.id.ivClose)
        pictureAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as PictureVo
            when (view.id) {
                R.id.ivPic -> {
                    // A null url means the placeholder was tapped, so a new pick starts. Otherwise
                    // the tapped picture opens full-screen in PhotoPreviewActivity.
                    if (item.url == null) {
                        // In common mode the user first chooses a label from showTypeDialog. That
                        // label travels through pickPictures to uploadPicture as the image type.
                        // Other modes pass none, and uploadPicture derives a type from buttonName.
                        if (paperVipData?.buttonName == "纸质普通版") {
                            showTypeDialog {
                                pickPictures(it)
                            }
                        } else {
                            pickPictures()
                        }
                    } else {
                        ActivityRouter.getInstance().startActivity(
                            PhotoPreviewActivity::class.java, Intent().putExtra("Photo", item.url)
                        )
                        // Applies the custom transition to the preview started just above.
                        overridePendingTransition(R.anim.activity_open, R.anim.activity_stay)
                    }
                }
                R.id.ivClose -> {
                    // The placeholder cannot be removed this way, because convert shows ivClose
                    // only on items that have a url.
                    pictureList.removeAt(position)
                    // A full refresh is used because every later position shifts down by one.
                    adapter.notifyDataSetChanged()
                }
            }
        }

        // A second manager is built because a LayoutManager can be attached to only one
        // RecyclerView.
        layoutManager = FlexboxLayoutManager(this)
        layoutManager.justifyContent = JustifyContent.FLEX_START
        findViewById<RecyclerView>(ViewIds.rvVideo).layoutManager = layoutManager
        findViewById<RecyclerView>(ViewIds.rvVideo).adapter = videoAdapter
        // Video placeholder at index 0, mirroring the picture list.
        videoList.add(VideoVo())
        videoAdapter.setNewInstance(videoList)
        videoAdapter.addChildClickViewIds(R.id.ivPic, R.id.ivClose)
        videoAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as VideoVo
            when (view.id) {
                R.id.ivPic -> {
                    // The placeholder plus one uploaded video gives size 2. From then on a tap on
                    // the placeholder is refused, while a tap on the uploaded video still plays it.
                    if (item.url == null && videoList.size > 1) {
                        ToastUtils.show("只能上传一个视频")
                        return@setOnItemChildClickListener
                    }

                    // The picker is limited to one video-only item in single-pick mode, and every
                    // returned item is uploaded through uploadVideo.
                    if (item.url == null) {
                        // pick a video and upload it
                        ImagePicker.withMulti(ImagePickerDelegate())
                            .setMaxCount(1)
                            .setColumnCount(4)
                            .setOriginal(false)
                            .setDefaultOriginal(true)
                            .mimeTypes(MimeType.ofVideo())
                            .setSelectMode(0)
                            .setPreviewVideo(true)
                            .setVideoSinglePick(true)
                            .setShieldList(null)
                            .setLastImageList(null)
                            .pick(this, object : OnImagePickCompleteListener2 {
                                override fun onImagePickComplete(
                                    context: Context, images: ArrayList<ImageItem>
                                ) {
                                    images.forEach {
                                        uploadVideo(it.path)
                                    }
                                }

                                // A pick failure is ignored, with no message shown.
                                override fun onPickFailed(error: PickerError) {
                                }
                            })
                    } else {
                        // An uploaded video plays in VideoViewActivity, which receives the video
                        // url as the "uri" extra.
                        val intent = Intent(this@PaperVipActivity, VideoViewActivity::class.java)
                        intent.putExtra("uri", item.url)
                        startActivity(intent)
                    }
                }
                R.id.ivClose -> {
                    // Same removal rule as pictures: only uploaded videos show the close icon.
                    videoList.removeAt(position)
                    adapter.notifyDataSetChanged()
                }
            }
        }

        // Both date rows use the same picker with the pattern "yyyy-MM-dd", and the chosen text
        // goes straight into the TextView. Submit sends that displayed text, so the server
        // receives the formatted string rather than the epoch seconds read during prefill.
        findViewById<LinearLayout>(ViewIds.startTime).setOnClickListener {
            DatePickerUtil.showDatePicker(
                this@PaperVipActivity,
                com.jzxiang.pickerview.data.Type.YEAR_MONTH_DAY,
                "yyyy-MM-dd",
                object : DatePickerUtil.DatePickListener {
                    // Clearing blanks the field, so submit then sends an empty string for this
                    // date.
                    override fun onClear() {
                        findViewById<TextView>(ViewIds.tvStartDate).text = ""
                    }

                    override fun onPicked(date: String) {
                        findViewById<TextView>(ViewIds.tvStartDate).text = date
                    }
                }) //选中事件回调
        }
        // Expiry date, sent as exclusive_expire_date in gold mode and as duty_end_date in the
        // other modes.
        findViewById<LinearLayout>(ViewIds.expireTime).setOnClickListener {
            DatePickerUtil.showDatePicker(
                this@PaperVipActivity,
                com.jzxiang.pickerview.data.Type.YEAR_MONTH_DAY,
                "yyyy-MM-dd",
                object : DatePickerUtil.DatePickListener {
                    override fun onClear() {
                        findViewById<TextView>(ViewIds.tvExpireDate).text = ""
                    }

                    override fun onPicked(date: String) {
                        findViewById<TextView>(ViewIds.tvExpireDate).text = date
                    }
                }) //选中事件回调
        }
        // The sheet sets tvCloseDate to "是" or "否", and that text is sent as until_deal.
        findViewById<LinearLayout>(ViewIds.llCloseDate).setOnClickListener {
            showYesNoDialog()
        }
        // llPaperVip in gold mode and llConsignor in the other modes open the same user picker
        // with id "exclusive_user". onActivityResult handles the answer by writing the name into
        // both rows and replacing exclusiveUserJson.
        findViewById<LinearLayout>(ViewIds.llPaperVip).setOnClickListener {
            val intent = Intent(
                this@PaperVipActivity, UserSelectActivity::class.java
            )
            intent.putExtra("id", "exclusive_user")
            startActivityForResult(intent, Global.INTENT_SEND)
        }
        findViewById<LinearLayout>(ViewIds.llConsignor).setOnClickListener {
            val intent = Intent(
                this@PaperVipActivity, UserSelectActivity::class.java
            )
            intent.putExtra("id", "exclusive_user")
            startActivityForResult(intent, Global.INTENT_SEND)
        }
        findViewById<RelativeLayout>(ViewIds.btnConfirm).setOnClickListener {
            val pictures = mutableListOf<PictureVo>()
            val videos = mutableListOf<VideoVo>()

            // The list is copied, and each submitted PictureVo is copied before its url is
            // rewritten, so the items held in the field list keep their full url.
            val pictureList = mutableListOf<PictureVo>()
            // With only the placeholder, the size is 1 and the loop below adds nothing, so
            // image_list is sent as "[]". With the placeholder plus two uploads, i runs over 1 and
            // 2 and two pictures are sent.
            pictureList.addAll(this@PaperVipActivity.pictureList)

            // skip the first (add button) item and strip the URL prefix
            for (i in 1 until pictureList.size) {
                // Every occurrence of OssUploader.OSS_URL in the url is replaced with nothing, and
                // a null url stays null. Videos below strip MIS_OSS_URL instead.
                pictures.add(pictureList[i].copy(url = pictureList[i].url?.replace(OssUploader.OSS_URL, "")))
            }

            val videoList = mutableListOf<VideoVo>()
            videoList.addAll(this@PaperVipActivity.videoList)

            // Same skip of index 0, stripping OssUploader.MIS_OSS_URL from each video url.
            for (i in 1 until videoList.size) {
                videos.add(videoList[i].copy(url = videoList[i].url?.replace(OssUploader.MIS_OSS_URL, "")))
            }

            // Both the success and the failure callbacks below dismiss this dialog.
            loadingDialog.show()

            // Gold mode posts exclusive_* fields to paperGoldVip. Context fields come from
            // uriParams, and a missing key is sent as an empty string. Form fields are read from
            // the views exactly as typed or displayed.
            if ("纸质金版VIP" == paperVipData?.buttonName) {
                //设置金版独家
                postToUrl(UrlManager.paperGoldVip(), mapOf(
                        "house_id" to (uriParams["house_id"]?.toString() ?: ""),
                        "contract_code" to (uriParams["contract_code"]?.toString() ?: ""),
                        "type" to (uriParams["type"]?.toString() ?: ""),
                        "if_export_brand" to (uriParams["if_export_brand"]?.toString() ?: ""),
                        "ord_num" to (uriParams["ord_num"]?.toString() ?: ""),
                        "deal_type" to (uriParams["deal_type"]?.toString() ?: ""),
                        "name" to paperVipData?.buttonName,
                        "exclusive_code" to findViewById<EditText>(ViewIds.etOrderNumber).text.toString(),
                        "exclusive_expire_date" to findViewById<TextView>(ViewIds.tvExpireDate).text.toString(),
                        "until_deal" to findViewById<TextView>(ViewIds.tvCloseDate).text.toString(),
                        "exclusive_price" to findViewById<EditText>(ViewIds.etPrice).text.toString(),
                        "exclusive_user" to exclusiveUserJson,
                        "image_list" to GsonUtils.toJson(pictures),
                        "video_list" to GsonUtils.toJson(videos),
                        "change_reason" to findViewById<EditText>(ViewIds.editText).text.toString()
                    ), { result ->
                        loadingDialog.dismiss()
                        // Code 0 hands data.action to ActionHandler, and any other code shows
                        // desc. onReply and cancelEntrust use the same handling.
                        val obj = JSONObject(result)
                        if (obj.optInt("code") == 0) {
                            val data = obj.optJSONObject("data")
                            // data!! throws if a code 0 reply carries no data object.
                            val action = EntityJsonParser.parseAction(data!!.optJSONObject("action"))
                            ActionHandler(this@PaperVipActivity, action).performAction()
                        } else {
                            showToast(obj.optString("desc"))
                        }
                    }, {
                        loadingDialog.dismiss()
                    }
                )
            } else {
                // Gold mode was handled above, so any mode other than "纸质VIP" posts to paperCommon
                // here.
                val url = if ("纸质VIP" == paperVipData?.buttonName) UrlManager.paperVip() else UrlManager.paperCommon()
                // duty_type and old_duty_type both carry the current buttonName. old_user_id comes
                // from duty_user_id in uriParams, not from the user chosen on this screen.
                postToUrl(
                    url, mapOf(
                        "type" to (uriParams["type"]?.toString() ?: ""),
                        "duty_type" to paperVipData?.buttonName,
                        "old_duty_type" to paperVipData?.buttonName,
                        "contract_code" to (uriParams["contract_code"]?.toString() ?: ""),
                        "old_user_id" to (uriParams["duty_user_id"]?.toString() ?: ""),
                        "house_id" to (uriParams["house_id"]?.toString() ?: ""),
                        "ord_num" to (uriParams["ord_num"]?.toString() ?: ""),
                        "deal_type" to (uriParams["deal_type"]?.toString() ?: ""),
                        "dutyVipInfoOld" to (uriParams["dutyVipInfoOld"]?.toString() ?: ""),
                        "if_export_brand" to (uriParams["if_export_brand"]?.toString() ?: ""),
                        "entrust_code" to findViewById<EditText>(ViewIds.etOrderNumber).text.toString(),
                        "until_deal" to findViewById<TextView>(ViewIds.tvCloseDate).text.toString(),
                        "duty_date" to findViewById<TextView>(ViewIds.tvStartDate).text.toString(),
                        "property_number" to findViewById<EditText>(ViewIds.etPropertyNumber).text.toString(),
                        "property_id" to findViewById<EditText>(ViewIds.etIdentityNumber).text.toString(),
                        "duty_end_date" to findViewById<TextView>(ViewIds.tvExpireDate).text.toString(),
                        "user" to exclusiveUserJson,
                        "image_list" to GsonUtils.toJson(pictures),
                        "video_list" to GsonUtils.toJson(videos),
                        "change_reason" to findViewById<EditText>(ViewIds.editText).text.toString()
                    ), { result ->
                        loadingDialog.dismiss()
                        val obj = JSONObject(result)
                        if (obj.optInt("code") == 0) {
                            val data = obj.optJSONObject("data")
                            val action = EntityJsonParser.parseAction(data!!.optJSONObject("action"))
                            ActionHandler(this@PaperVipActivity, action).performAction()
                        } else {
                            showToast(obj.optString("desc"))
                        }
                    }, {
                        loadingDialog.dismiss()
                    }
                )
            }
        }
    }

    /**
     * Shows the rows for the current mode and fills them from uriParams. Gold mode returns early,
     * so the block after it runs only for the other two modes.
     */
    private fun fillFormFromParams() {
        val isGold = "纸质金版VIP" == paperVipData?.buttonName

        if (isGold) {
            findViewById<LinearLayout>(ViewIds.startTime).setVisible(false)
            findViewById<View>(ViewIds.vStartTime).setVisible(false)
            findViewById<LinearLayout>(ViewIds.llPrice).setVisible(true)
            findViewById<View>(ViewIds.vPrice).setVisible(true)
            findViewById<LinearLayout>(ViewIds.llPaperVip).setVisible(true)
            findViewById<View>(ViewIds.vPaperVip).setVisible(true)
            findViewById<LinearLayout>(ViewIds.llCommon).setVisible(false)

            findViewById<EditText>(ViewIds.etOrderNumber).setText(
                uriParams["exclusive_code"]?.toString() ?: ""
            )
            // The string template turns any value into text, null included. A -1 stored as Int or
            // as String therefore gives "是", and anything else, a missing key included, gives "否".
            findViewById<TextView>(ViewIds.tvCloseDate).text =
                if ("${uriParams["exclusive_expire_date"]}" == "-1") "是" else "否"
            // Only a String value other than "" and "-1" is formatted, and it is read as epoch
            // seconds. A string that is not an integer makes toInt throw.
            val date = uriParams["exclusive_expire_date"]
            if (date is String && date != "" && date != "-1") {
                findViewById<TextView>(ViewIds.tvExpireDate).text = formatDate(date.toInt())
            }
            findViewById<EditText>(ViewIds.etPrice).setText(
                uriParams["exclusive_price"]?.toString() ?: ""
            )

            // An existing user is shown and also serialized into exclusiveUserJson, so submitting
            // without opening the picker keeps that user.
            if (uriParams["exclusive_username"] != null && uriParams["exclusive_username"] != "") {
                findViewById<TextView>(ViewIds.tvPaperVip).text =
                    uriParams["exclusive_username"].toString()
                exclusiveUserJson = GsonUtils.toJson(
                    UserVo(
                        uriParams["exclusive_username"].toString(),
                        uriParams["exclusive_user_id"]?.toString() ?: "",
                        uriParams["exclusive_department_id"]?.toString() ?: ""
                    )
                )
            }
            return
        }

        // Duty modes show the start-date row and the common block, and hide the price and gold
        // user rows.
        findViewById<LinearLayout>(ViewIds.startTime).setVisible(true)
        findViewById<View>(ViewIds.vStartTime).setVisible(true)
        findViewById<LinearLayout>(ViewIds.llPrice).setVisible(false)
        findViewById<View>(ViewIds.vPrice).setVisible(false)
        findViewById<LinearLayout>(ViewIds.llPaperVip).setVisible(false)
        findViewById<View>(ViewIds.vPaperVip).setVisible(false)
        findViewById<LinearLayout>(ViewIds.llCommon).setVisible(true)

        findViewById<TextView>(ViewIds.tvEntrustType).text = paperVipData?.buttonName
        // Same rule as gold mode, applied to duty_end_date: -1 gives "是", anything else "否".
        findViewById<TextView>(ViewIds.tvCloseDate).text =
            if ("${uriParams["duty_end_date"]}" == "-1") "是" else "否"

        // duty_date is formatted only when JSON parsing produced an Int other than -1. Any other
        // value leaves tvStartDate as the layout sets it.
        val dutyDate = uriParams["duty_date"]
        if (dutyDate is Int && dutyDate.toString() != "-1") {
            findViewById<TextView>(ViewIds.tvStartDate).text = formatDate(dutyDate)
        }
        val dutyEndDate = uriParams["duty_end_date"]
        // The end date is only formatted when it is a non-empty String other than "-1", read as
        // epoch seconds.
        if (dutyEndDate is String && dutyEndDate != "" && dutyEndDate != "-1") {
            findViewById<TextView>(ViewIds.tvExpireDate).text = formatDate(dutyEndDate.toInt())
        }
        findViewById<EditText>(ViewIds.etOrderNumber).setText(uriParams["entrust_code"]?.toString() ?: "")
        findViewById<EditText>(ViewIds.etPropertyNumber).setText(uriParams["property_number"]?.toString() ?: "")
        findViewById<EditText>(ViewIds.etIdentityNumber).setText(uriParams["property_id"]?.toString() ?: "")

        // Same seeding as gold mode, but from the duty_* keys, with the name shown in tvConsignor.
        if (uriParams["duty_username"] != null && uriParams["duty_username"] != "") {
            findViewById<TextView>(ViewIds.tvConsignor).text =
                uriParams["duty_username"].toString()
            exclusiveUserJson = GsonUtils.toJson(
                UserVo(
                    uriParams["duty_username"].toString(),
                    uriParams["duty_user_id"]?.toString() ?: "",
                    uriParams["duty_department_id"]?.toString() ?: ""
                )
            )
        }
    }

    /**
     * Converts epoch seconds to a "yyyy-MM-dd" string. SimpleDateFormat uses the device's default
     * time zone.
     */
    private fun formatDate(timestamp: Int): String {
        // Multiplying by 1000L makes the product a Long. For example, 2,000,000,000 seconds
        // becomes 2,000,000,000,000 ms, which would overflow Int arithmetic.
        val createTime = Date(timestamp * 1000L)
        val formatter =
            SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        return formatter.format(createTime)
    }

    /**
     * Copies each top-level key of the JSON object into a map. Nested objects and arrays stay as
     * JSONObject or JSONArray values, and a JSON null arrives as JSONObject.NULL rather than
     * Kotlin null.
     */
    private fun parseUriParams(json: String): HashMap<String, Any> {
        val obj = JSONObject(json)
        return hashMapOf<String, Any>().apply {
            obj.keys().forEach { key ->
                put(key, obj.get(key))
            }
        }
    }

    /**
     * Only request code 1000 with result code 1009 is handled. The picked user's display text goes
     * into both tvPaperVip and tvConsignor. Its json, when present, replaces exclusiveUserJson,
     * and if it is absent the previous value stays.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000 && resultCode == 1009) {
            if (data != null) {
                val value = data.getStringExtra("value")
                val json = data.getStringExtra("json")
                findViewById<TextView>(ViewIds.tvPaperVip).text = value
                findViewById<TextView>(ViewIds.tvConsignor).text = value
                json?.let {
                    exclusiveUserJson = it
                }
            }
        }
    }

    /**
     * Reuses the bottom_sheet_house_type layout with only its first two options labelled. A tap
     * writes the choice into tvCloseDate and closes the sheet, while cancel closes it with no
     * change.
     */
    @SuppressLint("InflateParams")
    private fun showYesNoDialog() {
        val dialog = BottomSheetDialog(this)
        val dialogView = layoutInflater.inflate(R.layout.bottom_sheet_house_type, null)
        val tv1: TextView = dialogView.findViewById(R.id.tv1)
        val tv2: TextView = dialogView.findViewById(R.id.tv2)
        tv1.text = "是"
        tv2.text = "否"
        tv1.setOnClickListener {
            findViewById<TextView>(ViewIds.tvCloseDate).text = "是"
            dialog.dismiss()
        }
        tv2.setOnClickListener {
            findViewById<TextView>(ViewIds.tvCloseDate).text = "否"
            dialog.dismiss()
        }
        dialogView.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dialog.dismiss()
        }
        dialog.setContentView(dialogView)
        // Makes the design_bottom_sheet container transparent behind the inflated layout.
        if (dialog.window != null) {
            val view = dialog.window!!.findViewById<View>(
                R.id.design_bottom_sheet
            )
            view.setBackgroundResource(android.R.color.transparent)
        }
        dialog.show()
    }

    /**
     * Same sheet with its third option and its divider made visible. The tapped option's own text
     * is passed to onTypePicked, which in initData starts a picture pick using that text as the
     * image type.
     */
    @SuppressLint("InflateParams")
    private fun showTypeDialog(onTypePicked: (String) -> Unit) {
        val dialog = BottomSheetDialog(this)
        val dialogView = layoutInflater.inflate(R.layout.bottom_sheet_house_type, null)
        val tv1: TextView = dialogView.findViewById(R.id.tv1)
        val tv2: TextView = dialogView.findViewById(R.id.tv2)
        val tv3: TextView = dialogView.findViewById(R.id.tv3)
        val v2: View = dialogView.findViewById(R.id.v2)
        tv1.text = "普通版委托"
        tv2.text = "产证照片"
        tv3.text = "身份证"
        tv3.setVisible(true)
        v2.setVisible(true)
        tv1.setOnClickListener {
            onTypePicked(tv1.text.toString())
            dialog.dismiss()
        }
        tv2.setOnClickListener {
            onTypePicked(tv2.text.toString())
            dialog.dismiss()
        }
        tv3.setOnClickListener {
            onTypePicked(tv3.text.toString())
            dialog.dismiss()
        }
        dialogView.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dialog.dismiss()
        }
        dialog.setContentView(dialogView)
        if (dialog.window != null) {
            val view = dialog.window!!.findViewById<View>(
                R.id.design_bottom_sheet
            )
            view.setBackgroundResource(android.R.color.transparent)
        }
        dialog.show()
    }


    /**
     * 选择图片
     */
    private fun pickPictures(imageType: String? = null) {
        // Allows up to 9 images per pick with originals on. Each returned path is uploaded on its
        // own with the same imageType, so one pick can start several uploads at once.
        ImagePicker.withMulti(ImagePickerDelegate()).setMaxCount(9)
            .setColumnCount(4)
            .setOriginal(true)
            .setDefaultOriginal(true)
            .mimeTypes(MimeType.ofImage())
            .setSelectMode(0)
            .setPreview(true)
            .setSinglePickImageOrVideoType(true)
            .setShieldList(null)
            .setLastImageList(null)
            .pick(this, object : OnImagePickCompleteListener2 {
                override fun onImagePickComplete(
                    context: Context, images: ArrayList<ImageItem>
                ) {
                    images.forEach {
                        uploadPicture(it.path, imageType)
                    }
                }

                override fun onPickFailed(error: PickerError) {
                }
            })
    }

    /**
     * Reads the whole file into memory, and returns without any message if it cannot be read.
     * Progress is reported under the local path. Success appends a new PictureVo after the
     * placeholder, and failure resets the progress and shows a toast.
     */
    private fun uploadPicture(path: String, imageType: String? = null) {
        val bytes: ByteArray = FileIOUtils.readFile2BytesByStream(File(path)) ?: return
        OssUploader.upload(
            this, OssUploader.buildDutyImageKey(), bytes,
            object : OssUploader.UploadCallback2 {

                override fun onProgress(count: Long, fileLength: Long) {
                    // count / fileLength is the uploaded fraction; for example, 512 of 2048 bytes
                    // gives 0.25. The result is then passed through roundHalfUpToFloat.
                    val progress: Float = (count.toDouble() / fileLength).roundHalfUpToFloat()
                    // Adapter state and the list are only changed inside runOnUiThread, in this
                    // callback and in the two below.
                    runOnUiThread {
                        pictureAdapter.updateProgress(progress, path)
                        pictureAdapter.notifyDataSetChanged()
                    }
                }

                override fun onResult(name: String) {
                    // Without an imageType, VIP mode labels the picture "VIP合同", and other modes
                    // use buttonName followed by "合同", for example "纸质金版VIP合同".
                    val type = imageType ?: if ("纸质VIP" == paperVipData?.buttonName) {
                        "VIP合同"
                    } else {
                        "${paperVipData?.buttonName}合同"
                    }
                    runOnUiThread {
                        pictureList.add(
                            PictureVo(
                                uriParams["house_id"]?.toString() ?: "",
                                type,
                                name
                            )
                        )
                        // A progress of -1 puts the placeholder back to the add icon. While
                        // progress is -1, convert does not read the url passed here.
                        pictureAdapter.updateProgress(-1f, name)
                        pictureAdapter.notifyDataSetChanged()
                    }
                }

                override fun fail(msg: String) {
                    runOnUiThread {
                        pictureAdapter.updateProgress(-1f, path)
                        pictureAdapter.notifyDataSetChanged()
                        ToastUtils.show("上传失败")
                    }
                }
            })
    }

    /**
     * Same flow as uploadPicture, but through putBytesToVoices with a video key. On success the
     * VideoVo gets the type buttonName followed by "视频", plus the name twice: once with
     * MIS_OSS_URL removed and once as returned.
     */
    private fun uploadVideo(path: String) {
        val bytes: ByteArray = FileIOUtils.readFile2BytesByStream(File(path)) ?: return
        OssUploader.putBytesToVoices(
            this, OssUploader.buildDutyVideoKey(), bytes,
            object : OssUploader.UploadCallback2 {

                override fun onProgress(count: Long, fileLength: Long) {
                    val progress: Float = (count.toDouble() / fileLength).roundHalfUpToFloat()
                    runOnUiThread {
                        videoAdapter.updateProgress(progress, path)
                        videoAdapter.notifyDataSetChanged()
                    }
                }

                override fun onResult(name: String) {
                    runOnUiThread {
                        videoList.add(
                            VideoVo(
                                uriParams["house_id"]?.toString() ?: "",
                                "${paperVipData?.buttonName}视频",
                                name.replace(OssUploader.MIS_OSS_URL, ""),
                                name
                            )
                        )
                        videoAdapter.updateProgress(-1f, name)
                        videoAdapter.notifyDataSetChanged()
                    }
                }

                override fun fail(msg: String) {
                    runOnUiThread {
                        videoAdapter.updateProgress(-1f, path)
                        videoAdapter.notifyDataSetChanged()
                        ToastUtils.show("上传失败")
                    }
                }
            })
    }

    /**
     * Posts only the four context fields from uriParams. "纸质VIP" mode uses dutyCancle, and every
     * other caller uses cancelDujia. Only gold and VIP modes wire the menu to this method, so in
     * practice that means gold mode.
     */
    private fun cancelEntrust() {
        //取消委托
        val url = if ("纸质VIP" == paperVipData?.buttonName) UrlManager.dutyCancle() else UrlManager.cancelDujia()
        postToUrl(url, mapOf(
            "house_id" to (uriParams["house_id"]?.toString() ?: ""),
            "contract_code" to (uriParams["contract_code"]?.toString() ?: ""),
            "type" to (uriParams["type"]?.toString() ?: ""),
            "if_export_brand" to (uriParams["if_export_brand"]?.toString() ?: "")
        ), { result ->
            loadingDialog.dismiss()
            val obj = JSONObject(result)
            if (obj.optInt("code") == 0) {
                val data = obj.optJSONObject("data")
                val action = EntityJsonParser.parseAction(data!!.optJSONObject("action"))
                ActionHandler(this@PaperVipActivity, action).performAction()
            } else {
                showToast(obj.optString("desc"))
            }
        }, {
            loadingDialog.dismiss()
        })
    }

    /**
     * Binds PictureVo items to the item_video layout. progress and url are single adapter-wide
     * fields, not per item, and they only affect items with a null url. A progress of -1 draws the
     * add icon, and any other value draws the progress ring over an image loaded from url.
     */
    inner class PictureAdapter :
        BaseQuickAdapter<PictureVo, BaseViewHolder>(R.layout.item_video) {
        private var progress = -1f
        private var url: String? = null
        /**
         * Every optional view is hidden first because holders are recycled. Each branch then shows
         * only what its item needs.
         */
        override fun convert(holder: BaseViewHolder, item: PictureVo) {
            val ivPic = holder.getView<ImageView>(R.id.ivPic)
            val circleWithTextProgress = holder.getView<CircleWithTextProgress>(R.id.cpProgress)
            holder.setGone(R.id.ivBackGround, true)
            holder.setGone(R.id.cpProgress, true)
            holder.setGone(R.id.ivClose, true)

            // The type label is shown only in common mode, and only for items whose image_type is
            // set.
            if (paperVipData?.buttonName == "纸质普通版" && item.image_type != null) {
                holder.setGone(R.id.tvType, false)
                holder.setText(R.id.tvType, item.image_type)
            }

            if (item.url != null) {
                ivPic.loadImage(this@PaperVipActivity, item.url)
                holder.setGone(R.id.ivClose, false)
            } else {
                if (this.progress == -1f) {
                    ivPic.loadImage(this@PaperVipActivity, R.drawable.ic_add_pic)
                } else {
                    holder.setGone(R.id.ivBackGround, false)
                    holder.setGone(R.id.cpProgress, false)
                    runOnUiThread {
                        ivPic.loadImage(this@PaperVipActivity, url)
                    }
                    circleWithTextProgress.setProgress(progress)
                }
            }
        }

        /**
         * Upload callbacks call this before notifyDataSetChanged, and the values apply on the next
         * bind.
         */
        fun updateProgress(progress: Float, url: String) {
            this.progress = progress
            this.url = url
        }
    }

    /**
     * Same progress scheme as PictureAdapter, with a play icon on uploaded videos and the
     * add-video icon for the placeholder.
     */
    inner class VideoAdapter :
        BaseQuickAdapter<VideoVo, BaseViewHolder>(R.layout.item_video) {
        private var progress = -1f
        private var url: String? = null
        override fun convert(holder: BaseViewHolder, item: VideoVo) {
            val ivPic = holder.getView<ImageView>(R.id.ivPic)
            val circleWithTextProgress = holder.getView<CircleWithTextProgress>(R.id.cpProgress)
            holder.setGone(R.id.ivBackGround, true)
            holder.setGone(R.id.cpProgress, true)
            holder.setGone(R.id.ivClose, true)
            holder.setGone(R.id.ivPlay, true)

            if (item.url != null) {
                ivPic.loadImage(this@PaperVipActivity, item.url)
                holder.setGone(R.id.ivClose, false)
                holder.setGone(R.id.ivPlay, false)
            } else {
                if (this.progress == -1f) {
                    ivPic.loadImage(this@PaperVipActivity, R.drawable.ic_add_video)
                } else {
                    holder.setGone(R.id.ivBackGround, false)
                    holder.setGone(R.id.cpProgress, false)
                    runOnUiThread {
                        ivPic.loadImage(this@PaperVipActivity, url)
                    }
                    circleWithTextProgress.setProgress(progress)
                }
            }
        }

        /**
         * Same contract as PictureAdapter.updateProgress: the values are read on the next bind of
         * a null-url item.
         */
        fun updateProgress(progress: Float, url: String) {
            this.progress = progress
            this.url = url
        }
    }

    companion object {
        /**
         * The static entries the PaperVip callbacks hand a submit or cancel reply to: the same handling
         * as the form's own requests (code 0 runs the reply's action, any other code shows its desc).
         */
        @JvmStatic
        fun handleSubmitResponse(activity: PaperVipActivity, result: String) = activity.onReply(result)

        @JvmStatic
        fun handleCancelResponse(activity: PaperVipActivity, result: String) = activity.onReply(result)

        @JvmStatic
        fun handleCommonSubmitResponse(activity: PaperVipActivity, result: String) = activity.onReply(result)
    }

    /**
     * Dismisses the loading dialog, then on code 0 builds the action from data.action and performs
     * it, or shows desc otherwise. A body that is not valid JSON makes the JSONObject constructor
     * throw before either branch runs.
     */
    private fun onReply(result: String) {
        loadingDialog.dismiss()
        val obj = JSONObject(result)
        if (obj.optInt("code") == 0) {
            val data = obj.optJSONObject("data")
            val action = EntityJsonParser.parseAction(data!!.optJSONObject("action"))
            ActionHandler(this, action).performAction()
        } else {
            showToast(obj.optString("desc"))
        }
    }
}
