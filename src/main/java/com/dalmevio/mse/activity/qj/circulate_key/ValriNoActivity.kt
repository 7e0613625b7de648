/*
 * Runs a key hand-over form for a house: it reads a SendKeyVo from the launching intent, labels
 * the screen for the lend, transfer or return case, and posts the form to the server. Pictures
 * live in pictureList, which the nested PictureAdapter renders. An item without a url acts as the
 * add button that opens the image picker. Each picked file goes through uploadFile to OSS, whose
 * progress and result callbacks update the adapter's shared progress state and prepend the
 * uploaded url. On submit, a "归还" SendKeyVo goes to the return endpoint and any other to the lend
 * endpoint, and both replies pass through the same status check, which closes the screen on
 * success.
 */
package com.dalmevio.mse.activity.qj.circulate_key

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.qj.approve.CircleWithTextProgress
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.activity.qj.brivolio.PhotoPreviewActivity
import com.dalmevio.mse.api.UrlManager
import com.dalmevio.mse.entity.vo.SendKeyVo
import com.dalmevio.mse.entity.vo.brivolio.VideoInfo
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.taizou.yfsaas.R
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.ImagePicker
import com.ypx.imagepicker.bean.MimeType
import com.ypx.imagepicker.bean.PickerError
import com.ypx.imagepicker.bean.SelectMode
import com.ypx.imagepicker.data.OnImagePickCompleteListener2

import app.util2.OssUploader
import app.util2.postToUrl
import app.util.showToast
import app.imagepicker.ImagePickerDelegate as ImagePickerPresenter
import app.model.EventMessage
import app.dialog.ActivityRouter
import app.util.SpUtils
import app.util.loadImage
import app.util.showToast as toast
import app.file.EventBusUtils
import app.file.FileUtils
import app.file.JsonUtils
import app.file.ThreadUtils

import kotlinx.android.synthetic.main.activity_circulate_key.*

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

import org.json.JSONObject
import app.approve.ui.roundHalfUpToFloat

class ValriNoActivity : BaseVMActivity() {
    private val adapter by lazy { PictureAdapter() }

    /**
     * Renders each VideoInfo as a thumbnail. progress and url are one pair for the whole adapter
     * rather than per item, so any item without a url shows the same upload state; a progress of
     * -1f means no upload is running.
     */
    inner class PictureAdapter : BaseQuickAdapter<VideoInfo, BaseViewHolder>(R.layout.item_video) {
        private var progress = -1f
        private var url: String? = null
        override fun convert(holder: BaseViewHolder, item: VideoInfo) {
            val ivPic = holder.getView<ImageView>(R.id.ivPic)
            val cpProgress = holder.getView<CircleWithTextProgress>(R.id.cpProgress)
            // Every overlay is hidden first because view holders are recycled, so a holder reused
            // from an uploading or removable item would otherwise keep its progress ring or close
            // button.
            holder.setGone(R.id.ivBackGround, true)
            holder.setGone(R.id.cpProgress, true)
            holder.setGone(R.id.ivClose, true)
            if (item.url != null) {
                ivPic.loadImage(this@ValriNoActivity, item.url)
                // The close button is offered only outside the "归还" case, where pictures come from
                // pledgeImg and are shown read-only.
                if ("归还" != sendKey?.type) holder.setGone(R.id.ivClose, false)
            } else {
                // With no url and no upload running, the item is the add-picture placeholder.
                if (progress == -1f) ivPic.loadImage(this@ValriNoActivity, R.drawable.ic_add_pic)
                else {
                    // During an upload the placeholder shows the local file as a preview behind
                    // the progress ring, with url holding the file path passed to updateItem.
                    holder.setGone(R.id.ivBackGround, false)
                    holder.setGone(R.id.cpProgress, false)
                    ThreadUtils.runOnUiThread {
                        loadPreview(ivPic)
                    }
                    cpProgress.setProgress(progress)
                }
            }
        }

        private fun loadPreview(ivPic: ImageView) {
            ivPic.loadImage(this@ValriNoActivity, url)
        }

        /**
         * Only stores the values; callers follow it with notifyDataSetChanged so convert draws
         * them. uploadFile passes the local path while uploading and -1f once the upload ends.
         */
        fun updateItem(newProgress: Float, newUrl: String) {
            progress = newProgress
            url = newUrl
        }
    }

    /**
     * Backing list handed to the adapter by setNewInstance; changes made here are applied to the
     * adapter by passing the same list again.
     */
    val pictureList = arrayListOf<VideoInfo>()
    override fun onSetup() {

    }

    override fun getLayoutId() = R.layout.activity_circulate_key
    override fun initView(savedInstanceState: Bundle?) {
        // sendKey stays null when the intent has no "data" extra, and every later use goes through
        // ?., so the screen then keeps its layout defaults.
        if (intent.getSerializableExtra("data") != null) {
            sendKey = intent.getSerializableExtra("data") as SendKeyVo
        }
    }

    var sendKey: SendKeyVo? = null
    /**
     * Depends on sendKey from initView. A type other than the three handled keeps the layout's own
     * title and labels.
     */
    override fun initData() {
        when (sendKey?.type) {
            "确认转借" -> {
                titleBar.findViewById<TextView>(R.id.tvTitleName).text = "确认转借"
                btSubmit.text = "确认申请"
                tvLine1.text = "转借房源："
                tvLine2.text = "转借申请人："
                tvLine3.text = "转借申请时间："
            }

            "领用" -> {
                titleBar.findViewById<TextView>(R.id.tvTitleName).text = "借用钥匙"
                btSubmit.text = "确认领用"
                tvLine1.text = "领用房源："
                tvLine2.text = "借用钥匙人："
                tvLine3.text = "领用时间："
            }

            "归还" -> {
                titleBar.findViewById<TextView>(R.id.tvTitleName).text = "归还钥匙"
                btSubmit.text = "确认归还"
                tvLine1.text = "归还房源："
                tvLine2.text = "归还钥匙人："
                tvLine3.text = "归还时间："
            }
        }
        tvLineContent1.text = "${sendKey?.community}${sendKey?.block}"
        // The applicant's name and department come from the "token" preferences, defaulting to
        // empty strings, and are joined as name-department.
        val username = SpUtils.get(this, "username", "", "token")
        val deptname = SpUtils.get(this, "deptname", "", "token")
        tvLineContent2.text = "$username-$deptname"
        val now = System.currentTimeMillis()
        // Formatted in the device's default time zone and locale, to the second; it is display
        // only and is not sent with the request.
        tvLineContent3.text = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(now))

        titleBar.findViewById<LinearLayout>(R.id.llTitleBack).setOnClickListener { onBackClick(this, it) }
        val layoutManager = FlexboxLayoutManager(this)
        layoutManager.justifyContent = JustifyContent.FLEX_START
        rvPicture.layoutManager = layoutManager
        rvPicture.adapter = adapter
        // Both the thumbnail and the close button route to onItemChildClick, which tells them
        // apart by view id.
        adapter.addChildClickViewIds(R.id.ivPic, R.id.ivClose)
        adapter.setOnItemChildClickListener { adapter, view, position ->
            onItemChildClick(this, adapter, view, position)
        }

        // For "归还" the list holds only the pledge pictures already on record, with no add
        // placeholder, so nothing can be uploaded; otherwise it starts with a single empty
        // placeholder.
        if ("归还" == sendKey?.type) {
            sendKey?.apply {
                pledgeImg?.forEach {
                    pictureList.add(VideoInfo(url = it))
                }
            }
        } else pictureList.add(VideoInfo())
        adapter.setNewInstance(pictureList)

        btSubmit.setOnClickListener(this::onSubmitClick)
    }

    /**
     * The type decides the endpoint: "归还" goes to the return call, every other type, including
     * null, to the lend call.
     */
    private fun onSubmitClick(view: View) {
        if ("归还" == sendKey?.type) {
            submitReturn()
        } else {
            submitLend()
        }
    }

    /**
     * Sends the lend or transfer form. Items without a url, including the placeholder, are
     * skipped, so with two uploaded pictures plus the placeholder, pledge_img is a JSON array of
     * two keys.
     */
    private fun submitLend() {
        val pics = arrayListOf<String>()
        pictureList.forEach {
            if (it.url == null) return@forEach
            // the server expects object keys without the OSS host prefix
            pics.add(it.url!!.replace(OssUploader.OSS_URL, ""))
        }
        // Shown before the request and dismissed by either the result parser or the failure
        // callback.
        loadingDialog.show()
        postToUrl(UrlManager.getReceiveSendKey(), mapOf(
                "id" to sendKey?.backId,
                "house_id" to sendKey?.houseId,
                "user_id" to sendKey?.user_id,
                "lend_user_id" to sendKey?.lendUserId,
                "lend_user_name" to sendKey?.lendUserName,
                "lend_dept_id" to sendKey?.lendDeptId,
                "type" to sendKey?.type,
                "apply_user_id" to sendKey?.applyUserId,
                "apply_username" to sendKey?.applyUserName,
                "apply_dept_id" to sendKey?.applyDeptId,
                "pledge_img" to JsonUtils.toJson(pics),
            ), { parseLendResult(this, it) }, {
                onLendFailed(this, it)
            })
    }

    /**
     * A return sends only the record id and user; pictures are not included.
     */
    private fun submitReturn() {
        loadingDialog.show()
        postToUrl(UrlManager.getBackKey(), mapOf(
                "id" to sendKey?.backId,
                "user_id" to sendKey?.user_id
            ), { parseReturnResult(this, it) }, {
                onReturnFailed(this, it)
            })
    }

    companion object {
        /** The lend and return replies, as ValriNoCallback and ValriNoSecondCallback hand them on. */
        @JvmStatic
        fun handleLendResult(activity: ValriNoActivity, result: String) = parseLendResult(activity, result)

        @JvmStatic
        fun handleReturnResult(activity: ValriNoActivity, result: String) = parseReturnResult(activity, result)

        private fun onBackClick(activity: ValriNoActivity, view: View?) {
            activity.finish()
        }

        private fun onItemChildClick(
            activity: ValriNoActivity,
            adapter: BaseQuickAdapter<*, *>,
            view: View,
            position: Int
        ) {
            // The cast holds because PictureAdapter is typed to VideoInfo items.
            val item = adapter.getItem(position) as VideoInfo
            when (view.id) {
                R.id.ivPic -> {
                    if (item.url == null) {
                        // Picks images only, in single-select mode; each returned item starts its
                        // own uploadFile call.
                        ImagePicker.withMulti(ImagePickerPresenter()).setMaxCount(9).setColumnCount(4).setOriginal(true).setDefaultOriginal(true).mimeTypes(MimeType.ofImage()).setSelectMode(SelectMode.MODE_SINGLE)
                            .setPreview(true).setSinglePickImageOrVideoType(true).setShieldList(null).setLastImageList(null).pick(activity, object : OnImagePickCompleteListener2 {
                                override fun onImagePickComplete(context: Context, items: ArrayList<ImageItem>) {
                                    for (i in 0 until items.size) {
                                        activity.uploadFile(items[i].path)
                                    }
                                }

                                override fun onPickFailed(error: PickerError) {
                                }
                            })
                    } else {
                        // Existing pictures open full screen, with the url passed under the
                        // "Photo" key.
                        ActivityRouter.getInstance().startActivity(
                            PhotoPreviewActivity::class.java, Intent().putExtra("Photo", item.url)
                        )
                        activity.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay)
                    }
                }
                R.id.ivClose -> {
                    // position indexes pictureList directly, which relies on the adapter being given
                    // this same list in setNewInstance.
                    activity.pictureList.removeAt(position)
                    activity.adapter.setNewInstance(activity.pictureList)
                    activity.adapter.notifyDataSetChanged()
                }
            }

        }

        private fun onReturnFailed(
            activity: ValriNoActivity,
            message: String
        ) {
            // Failure only closes the loading dialog; no message is shown and the user stays on
            // the screen.
            activity.loadingDialog.dismiss()

        }

        /**
         * JSONObject throws JSONException if result is not JSON; because the dialog is dismissed
         * first, it is closed in that case too. Only a statusCode of "1000" counts as success, and
         * optString gives "" for a missing key, which falls into the error branch.
         */
        private fun parseReturnResult(activity: ValriNoActivity, result: String) {
            activity.loadingDialog.dismiss()
            val statusCode = JSONObject(result).optString("statusCode")
            val message = JSONObject(result).optString("message")
            JSONObject(result).optString("result")
            if (statusCode == "1000") {
                activity.loadingDialog.dismiss()
                // EventMessage 17 with true is posted to EventBus subscribers before the screen
                // closes.
                EventBusUtils.post(EventMessage(17, true))
                // The toast joins the type with "成功", so "领用" gives "领用成功".
                activity.toast("${activity.sendKey?.type}成功", icon = R.drawable.ic_toast_succeed)
                activity.finish()
            } else {
                activity.toast(message)
            }
        }

        private fun onLendFailed(
            activity: ValriNoActivity,
            message: String
        ) {
            activity.loadingDialog.dismiss()
        }

        /**
         * Same status handling as parseReturnResult, applied to the lend and transfer replies.
         */
        private fun parseLendResult(activity: ValriNoActivity, result: String) {
            activity.loadingDialog.dismiss()
            val statusCode = JSONObject(result).optString("statusCode")
            val message = JSONObject(result).optString("message")
            JSONObject(result).optString("result")
            if (statusCode == "1000") {
                activity.loadingDialog.dismiss()
                EventBusUtils.post(EventMessage(17, true))
                activity.toast("${activity.sendKey?.type}成功", icon = R.drawable.ic_toast_succeed)
                activity.finish()
            } else {
                activity.toast(message)
            }
        }
    }

    /**
     * Reads the whole file into memory and uploads it under a freshly built house-image key. A
     * null read ends here with no message and no progress shown.
     */
    private fun uploadFile(filePath: String) {

        val bytes = FileUtils.readBytes(File(filePath))
        bytes ?: return
        OssUploader.upload(
            this,
            OssUploader.buildHouseImageKey(),
            bytes,
            object : OssUploader.UploadCallback2 {
                override fun onProgress(currentSize: Long, totalSize: Long) {
                    // Fraction of bytes sent: 512 of 2048 gives 0.25 before rounding. With a
                    // totalSize of 0, the Double division yields NaN or Infinity rather than
                    // throwing.
                    val progress = (currentSize.toDouble() / totalSize).roundHalfUpToFloat()
                    // UI work is posted with runOnUiThread so the adapter is touched on the main
                    // thread whatever thread the uploader calls from.
                    runOnUiThread {
                        adapter.updateItem(progress, filePath)
                        adapter.notifyDataSetChanged()
                    }
                }

                override fun onResult(name: String) {
                    Log.i("ddddddd", "getName: $name")
                    runOnUiThread {
                        // Resetting progress to -1f turns the placeholder back into the add
                        // button. The new item goes in at index 0 so the placeholder stays last.
                        adapter.updateItem(-1f, name)
                        pictureList.add(0, VideoInfo(url = name))
                        adapter.setNewInstance(pictureList)
                        adapter.notifyDataSetChanged()
                    }
                }

                override fun fail(errorMessage: String) {
                    runOnUiThread {
                        // The placeholder returns to the add state, and the failed file is not
                        // added to pictureList.
                        adapter.updateItem(-1f, filePath)
                        adapter.notifyDataSetChanged()
                    }
                    showToast("上传失败")
                }
            })
    }
}
