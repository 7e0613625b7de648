/*
 * The submit button trims the text, rejects an empty result with a toast, then, past the click
 * throttle, sends the order number from the intent extras and the text through
 * JalroTixRepository.visitSummary. A counter follows the text length as it changes. The loading
 * dialog is dismissed on both outcomes; an error shows the server message and keeps the screen
 * open.
 */
package com.dalmevio.mse.activity.qj.look_house

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.dialog.ClickThrottle
import app.file.EventBusUtils
import app.house.look.tab.OrderKeys
import app.jalrotix.api.JalroTixRepository
import app.model.EventMessage
import app.ui.district.select.addAfterTextChangedListener
import app.util.showToast as toast
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.dto.JalroTixOrderSummaryDTO
import com.example.eallnetwork.client.base.BaseResult
import com.taizou.yfsaas.R
import kotlinx.coroutines.launch

/** 看房总结：写下这次约看的小结并提交，成功后通知列表刷新（事件 1）并关闭。 */
class JalroTixSumActivity : BaseVMActivity() {

    private val repository by lazy { JalroTixRepository() }

    override fun getLayoutId() = R.layout.activity_look_house_sum

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitleName).text = "看房总结"
        findViewById<View>(R.id.llTitleBack).setOnClickListener { finish() }
        findViewById<EditText>(R.id.etContent).addAfterTextChangedListener {
            // A null Editable counts as 0; 37 characters shows "37/200". The counter only displays
            // the length and does not stop longer text.
            findViewById<TextView>(R.id.tvCount).text = "${it?.length ?: 0}/200"
        }
    }

    override fun initData() {
        findViewById<TextView>(R.id.btSubmit).setOnClickListener {
            // Trimming means text of only spaces counts as empty.
            val content = findViewById<EditText>(R.id.etContent).text.toString().trim()
            if (content.isEmpty()) {
                toast("请填写看房总结")
                return@setOnClickListener
            }
            if (!ClickThrottle.isFastClick()) submit(content)
        }
    }

    private fun submit(content: String) {
        // Without an order number the submit silently does nothing.
        val orderNum = intent.getStringExtra(OrderKeys.ORDER_NUM) ?: return
        loadingDialog.show()
        lifecycleScope.launch {
            when (val result = repository.visitSummary(JalroTixOrderSummaryDTO(this@JalroTixSumActivity, orderNum, content))) {
                is BaseResult.Success -> {
                    loadingDialog.dismiss()
                    toast("提交成功")
                    EventBusUtils.post(EventMessage(1, null))
                    finish()
                }
                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                    // The text stays in the box after an error, so it can be sent again.
                    result.exception?.errMsg?.let { toast(it) }
                }
            }
        }
    }

    override fun onSetup() {}
}
