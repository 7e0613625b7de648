/*
 * Receives a house detail through the intent, shows the loading dialog and fetches the list of
 * third-party platforms the house has been pushed to, binding it into the adapter. Each row shows
 * the platform, push time, status and error reason, with view, parameter and push buttons whose
 * visibility depends on the platform code and status. Pushing calls the repository, then reloads
 * the list and sets the activity result to OK. Viewing opens the platform's installed app or, for
 * "ownc", a native detail screen in another app or an H5 page in WebViewActivity. Both network
 * calls send the same token header and dismiss the shared loading dialog on success and on error.
 */
package com.dalmevio.mse.activity.qj.house

import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taizou.yfsaas.R.id.rvWebSite
import com.taizou.yfsaas.R.id.titleBar
import house.operation.api.HouseThirdRepository
import app.approve.ui.createImageErrorView
import app.util2.CommonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.model.WebViewData
import app.util2.BaseUriUtil
import app.util.showToast
import app.file.TextUtils2
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.activity.qj.web.WebViewActivity
import com.dalmevio.mse.api.UrlConfig
import com.dalmevio.mse.entity.dto.house.HouseThirdDTO
import com.dalmevio.mse.entity.dto.house.PushHouseThirdDTO
import com.dalmevio.mse.entity.vo.house.HouseDetailVO
import com.dalmevio.mse.entity.vo.house.HouseThirdVO
import com.example.eallnetwork.client.base.BaseResult
import com.taizou.yfsaas.R
import kotlinx.coroutines.launch

/**
 * 房源外网呈现
 */

class WebSitePresentActivity : BaseVMActivity() {

    /**
     * Stays null when the intent has no "house_detail_vo" extra; then the list request sends a
     * null house id and both detail-opening methods return without doing anything.
     */
    private var houseDetail: HouseDetailVO? = null
    private val repository by lazy { HouseThirdRepository() }
    /**
     * One adapter instance lives for the whole activity, so each reload replaces its rows through
     * setNewInstance instead of creating a new adapter.
     */
    private val adapter by lazy { WebSiteAdapter() }

    override fun getLayoutId() = R.layout.activity_web_site_present

    override fun initView(savedInstanceState: Bundle?) {
        (intent.getSerializableExtra("house_detail_vo") as HouseDetailVO?)?.let {
            houseDetail = it
        }

        // The dialog shown here is dismissed by loadHouseThirdList on both its success and error
        // branches.
        loadingDialog.show()
        loadHouseThirdList()
    }

    override fun onSetup() = Unit

    override fun initData() {
        findViewById<View>(titleBar).apply {
            findViewById<TextView>(R.id.tvTitleName).text = "外网呈现"
            // The method reference passes the clicked view to onBackClicked, which ignores it.
            findViewById<ViewGroup>(R.id.llTitleBack).setOnClickListener(::onBackClicked)
        }

        findViewById<RecyclerView>(rvWebSite).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(rvWebSite).adapter = adapter
        // Shown whenever the adapter holds no rows, including before the first load finishes.
        adapter.setEmptyView(createImageErrorView("暂无信息"))
    }

    private fun onBackClicked(view: View) {
        onBackPressed()
    }

    /**
     * 推送房源信息到第三方
     */
    private fun pushHouseThird(dto: PushHouseThirdDTO) {
        val headers = mapOf("token" to token)
        // Runs in lifecycleScope, so the coroutine is cancelled when the activity is destroyed and
        // the result handlers do not touch a dead screen.
        lifecycleScope.launch {
            when (val result = repository.pushHouseThird(dto, headers)) {
                is BaseResult.Success -> {
                    loadingDialog.dismiss()
                    this@WebSitePresentActivity.showToast("推送成功", icon = R.drawable.ic_toast_succeed)
                    // Reloading refreshes the push status shown for every platform; the reload
                    // dismisses the loading dialog again when it finishes.
                    loadHouseThirdList()
                    // Lets the caller know that at least one push succeeded while this screen was
                    // open.
                    setResult(RESULT_OK)
                }

                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                    // An error that carries no message produces no toast.
                    result.exception?.errMsg?.let {
                        this@WebSitePresentActivity.showToast(it)
                    }
                }
            }
        }
    }

    /**
     * 获取房源已推送第三方信息
     */
    private fun loadHouseThirdList() {
        val headers = mapOf("token" to token)
        lifecycleScope.launch {
            when (val result =
                repository.getHouseThirdList(HouseThirdDTO(houseDetail?.webHouseId), headers)) {
                is BaseResult.Success -> {
                    loadingDialog.dismiss()
                    // When the response has no data list, the adapter keeps the rows it already
                    // shows.
                    result.data?.data?.let {
                        adapter.setNewInstance(it)
                    }
                }

                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                    result.exception?.errMsg?.let {
                        this@WebSitePresentActivity.showToast(it)
                    }
                }
            }
        }
    }

    /**
     * Declared inner so the row callbacks can use houseDetail, pushHouseThird, the token-carrying
     * activity and its toast helper.
     */
    inner class WebSiteAdapter : BaseQuickAdapter<HouseThirdVO, BaseViewHolder>(
        R.layout.item_web_site_present
    ) {
        override fun convert(holder: BaseViewHolder, item: HouseThirdVO) {
            holder.setText(R.id.tvPlatform, item.platformName)
            holder.setText(R.id.tvTime, item.pushTime)
            holder.setText(R.id.tvResult, item.pushStatus)

            holder.setText(R.id.tvReason, item.errorReason)
            // The reason row is hidden when errorReason is null or empty.
            holder.setGone(R.id.llReason, item.errorReason.isNullOrEmpty())
            // 已推送
            holder.setGone(R.id.tvView, item.pushStatus != "成功")
            // The view button appears only when the status text equals "成功".
            holder.getView<TextView>(R.id.tvView).setOnClickListener { onPlatformViewClicked(item, it) }
            // 查看入参按钮
            holder.setGone(R.id.tvParam, item.platform == "ownc" || item.pushStatus == "未推送")
            // For example, platform "ftx" with status "未推送" hides both the view and parameter
            // buttons and shows only the push button; an "ownc" row never shows the parameter or
            // push buttons.
            holder.getView<TextView>(R.id.tvParam).setOnClickListener { onParamButtonClicked(item, it) }
            // 推送按钮
            holder.setGone(R.id.tvPush, item.platform == "ownc")
            holder.getView<TextView>(R.id.tvPush).setOnClickListener { onPushButtonClicked(item, it) }
        }

        private fun onPlatformViewClicked(item: HouseThirdVO, view: View) {
            // Each known platform code maps to an app package; any other code makes the click do
            // nothing.
            when (item.platform) {
                "ftx" -> {
                    openApp("房天下", "com.soufun.app")
                }

                "xfl" -> {
                    openApp("幸福里", "com.f100.android")
                }

                "ownc" -> {
                    // 已安装该应用则跳转原生房源详情，否则跳转H5房源详情
                    if (CommonUtils.isPackageInstalled(context, "com.taizhou.yzf")) {
                        openNativeHouseDetail()
                    } else {
                        openH5HouseDetail()
                    }
                }

                "tmhf" -> {
                    openApp("天猫好房", "com.taobao.alihouse.broker")
                }

                "wuba" -> {
                    openApp("58", "com.wuba")
                }

                "zgzf" -> {
                    openApp("诸葛找房", "com.zhugezhaofang")
                }
            }
        }

        /**
         * 查看推送入参与返回
         */
        private fun onParamButtonClicked(item: HouseThirdVO, view: View) {
            showParamDialog(item)
        }

        /**
         * 推送房源到该平台
         */
        private fun onPushButtonClicked(item: HouseThirdVO, view: View) {
            // The push is built from the row's own house id, platform code and platform unique id.
            val dto = PushHouseThirdDTO(item.houseId, item.platform, item.platformUniqueId)
            pushHouseThird(dto)
        }

        private fun showParamDialog(vo: HouseThirdVO) {
            val dialogView =
                LayoutInflater.from(context).inflate(R.layout.dialog_param_result, null)
            val tvTitle = dialogView.findViewById<TextView>(R.id.tvTitle)
            val rbParam = dialogView.findViewById<RadioButton>(R.id.rbParam)
            val rbResult = dialogView.findViewById<RadioButton>(R.id.rbResult)
            val tvContent = dialogView.findViewById<TextView>(R.id.tvContent)
            val tvCancel = dialogView.findViewById<TextView>(R.id.tvCancel)
            val tvConfirm = dialogView.findViewById<TextView>(R.id.tvConfirm)

            // The dialog cannot be closed by the back key or an outside touch, so only the cancel
            // and confirm buttons dismiss it.
            val dialog = Dialog(this@WebSitePresentActivity, R.style.IOSDialog)
            dialog.setContentView(dialogView)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            dialog.show()

            tvTitle.text = "${vo.platformName}入参返回"

            // The dialog opens showing the request value; the two radio buttons swap the same text
            // view between request and response.
            tvContent.text = TextUtils2.orDefault(vo.requestValue)

            rbParam.setOnClickListener {
                onRequestValueClicked(tvContent, vo, it)
            }

            rbResult.setOnClickListener {
                onResponseValueClicked(tvContent, vo, it)
            }

            tvCancel.setOnClickListener {
                onDialogCancelClicked(dialog, it)
            }

            tvConfirm.setOnClickListener {
                onDialogConfirmClicked(dialog, tvContent, it)
            }
        }

        private fun onRequestValueClicked(tvContent: TextView, item: HouseThirdVO, view: View) {
            tvContent.text = TextUtils2.orDefault(item.requestValue)
        }

        private fun onResponseValueClicked(tvContent: TextView, item: HouseThirdVO, view: View) {
            tvContent.text = TextUtils2.orDefault(item.responseValue)
        }

        private fun onDialogCancelClicked(dialog: Dialog, view: View) {
            dialog.dismiss()
        }

        private fun onDialogConfirmClicked(dialog: Dialog, tvContent: TextView, view: View) {
            dialog.dismiss()
            // The dialog closes either way, but nothing is copied when the content is empty or is
            // the placeholder "暂无信息".
            if (tvContent.text.isNullOrEmpty() || tvContent.text == "暂无信息") return
            BaseUriUtil.copyToClipboard(tvContent.text.toString(), context)
            this@WebSitePresentActivity.showToast("复制成功", icon = R.drawable.ic_toast_succeed)
        }

        private fun openApp(appName: String, pkg: String) {
            // Without the package installed the user gets a toast naming the app and no launch is
            // attempted.
            if (!CommonUtils.isPackageInstalled(context, pkg)) {
                this@WebSitePresentActivity.showToast("手机未安装$appName")
                return
            }

            val intent = packageManager.getLaunchIntentForPackage(pkg)
            startActivity(intent)
        }

        /**
         * 跳转原生房源详情，房源信息以 JSON 字符串传入
         */
        private fun openNativeHouseDetail() {
            // Copied to a local value so the null check smart-casts the mutable property.
            val vo = houseDetail
            if (vo == null) return

            val intent = Intent()

            // The target activity belongs to another application, so it is started in a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Rentals ("出租") open the rent detail; otherwise a house_quality of "一手" opens the
            // first-hand detail and anything else, including a null shareInfo, opens the
            // second-hand detail.
            val path = if (vo.type == "出租") {
                "com.dalmevio.tangshan.controller.house.house_detail.HouseRentDetailActivity"
            } else {
                if (vo.shareInfo?.house_quality == "一手") {
                    "com.dalmevio.tangshan.controller.house.house_detail.HouseFirstDetailActivity"
                } else {
                    "com.dalmevio.tangshan.controller.house.house_detail.HouseSecondDetailActivity"
                }
            }
            intent.component = ComponentName("com.taizhou.yzf", path)
            // The extra key follows the same split: "houseRent" for rentals, "houseCode" for
            // everything else.
            val tag = if (vo.type == "出租") "houseRent" else "houseCode"

            // houseId, houseCode and communityName are written as quoted JSON strings,
            // houseTypeCode is inserted unquoted as is, and communityId is converted to an
            // integer, becoming 0 when null.
            intent.putExtra(
                tag,
                "{\"houseId\":\"${vo.webHouseId}\",\"houseCode\":\"${vo.contractCode}\",\"houseTypeCode\":${vo.room},\"communityId\":${vo.communityId?.toInt() ?: 0},\"communityName\":\"${vo.community}\"}"
            )

            startActivity(intent)
        }

        /**
         * 跳转H5房源详情
         */
        private fun openH5HouseDetail() {
            val vo = houseDetail
            if (vo == null) return

            // For a rental with webHouseId 5 this builds
            // "pages/rentHouse/RentHouseDetail?id=5&houseCode=…&communityId=…&community=…&houseTypeCode=…";
            // any null field is written as the text null.
            val url = buildString {
                val path = if (vo.type == "出租") {
                    "pages/rentHouse/RentHouseDetail"
                } else {
                    if (vo.shareInfo?.house_quality == "一手") {
                        "pages/oneHouse/OneHouseDetail"
                    } else {
                        "pages/secondHouse/SecondHouseDetail"
                    }
                }

                append(path)
                append("?id=${vo.webHouseId}")
                append("&houseCode=${vo.contractCode}")
                append("&communityId=${vo.communityId}")
                append("&community=${vo.community}")
                append("&houseTypeCode=${vo.room}")
            }

            val intent = Intent(context, WebViewActivity::class.java)

            val data = WebViewData().apply {
                // The relative page path is appended to the configured H5 base address.
                this.url = "${UrlConfig.webSiteH5Url}${url}"
                this.isTitle = true
            }
            // WebViewActivity receives the page address and title setting under the "webViewData"
            // key.
            intent.putExtra("webViewData", data)
            startActivity(intent)
        }
    }

}
