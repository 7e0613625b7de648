/*
 * Both buttons first build the reason from the radio group and the text box, and stop if it is
 * empty. Refusing sends it through JalroTixRepository.visitRefuse in the lifecycle scope.
 * Transferring forwards it, with the order number and department id from this screen's own intent
 * extras, to the choose screen. A loading dialog covers the request and is dismissed in both
 * result branches.
 */
package com.dalmevio.mse.activity.qj.look_house

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.dialog.ClickThrottle
import app.file.EventBusUtils
import app.house.look.tab.ExtraKeys
import app.house.look.tab.OrderKeys
import app.jalrotix.api.JalroTixRepository
import app.model.EventMessage
import app.util.showToast as toast
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.dto.JalroTixOrderRefuseDTO
import com.example.eallnetwork.client.base.BaseResult
import com.taizou.yfsaas.R
import kotlinx.coroutines.launch

/**
 * 拒绝接单：选一个原因或写明原因，直接拒绝，或把约看单转给本部门的同事（JalroTixChooseActivity）。
 * 拒绝成功后通知列表刷新（事件 1）并关闭。
 */
class JalroTixRefuseActivity : BaseVMActivity() {

    private val repository by lazy { JalroTixRepository() }

    override fun getLayoutId() = R.layout.activity_look_house_refuse

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitleName).text = "拒绝接单"
        findViewById<android.view.View>(R.id.llTitleBack).setOnClickListener { finish() }
    }

    override fun initData() {
        findViewById<TextView>(R.id.tvRefuse).setOnClickListener {
            // A null reason means the toast was already shown, so the click simply ends.
            val reason = reason() ?: return@setOnClickListener
            // The click throttle guards only the network refusal; the transfer button is not
            // throttled.
            if (!ClickThrottle.isFastClick()) refuse(reason)
        }
        findViewById<TextView>(R.id.tvTransfer).setOnClickListener {
            val reason = reason() ?: return@setOnClickListener
            startActivity(
                Intent(this, JalroTixChooseActivity::class.java)
                    .putExtra(ExtraKeys.REFUSE_REASON, reason)
                    .putExtra(OrderKeys.ORDER_NUM, intent.getStringExtra(OrderKeys.ORDER_NUM))
                    .putExtra(ExtraKeys.DEPT_ID, intent.getStringExtra(ExtraKeys.DEPT_ID) ?: "")
            )
        }
    }

    /** The chosen reason followed by what was written, or null (and a message) when both are empty. */
    private fun reason(): String? {
        val group = findViewById<RadioGroup>(R.id.rgReason)
        // With nothing checked, checkedRadioButtonId is -1, the lookup finds no view and chosen is
        // null.
        val chosen = group.findViewById<RadioButton>(group.checkedRadioButtonId)?.text?.toString()
        val written = findViewById<EditText>(R.id.etContent).text.toString().trim()
        // Empty parts are dropped before joining. A chosen reason "A" with written text "B" gives
        // "A：B", and either one alone gives just that one.
        val reason = listOf(chosen.orEmpty(), written).filter { it.isNotEmpty() }.joinToString("：")
        if (reason.isEmpty()) {
            toast("请选择或填写拒绝原因")
            return null
        }
        return reason
    }

    private fun refuse(reason: String) {
        // Without an order number nothing is sent and no dialog is shown.
        val orderNum = intent.getStringExtra(OrderKeys.ORDER_NUM) ?: return
        loadingDialog.show()
        lifecycleScope.launch {
            // The call runs in lifecycleScope, so it is cancelled if the activity is destroyed
            // first.
            when (val result = repository.visitRefuse(JalroTixOrderRefuseDTO(this@JalroTixRefuseActivity, orderNum, "2", null, reason))) {
                is BaseResult.Success -> {
                    loadingDialog.dismiss()
                    toast("已拒绝接单")
                    EventBusUtils.post(EventMessage(1, null))
                    finish()
                }
                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                    result.exception?.errMsg?.let { toast(it) }
                    // For OrderKeys.ERROR_CODE the screen also closes after showing the message;
                    // any other error keeps it open for another try.
                    if (result.exception?.code == OrderKeys.ERROR_CODE) finish()
                }
            }
        }
    }

    override fun onSetup() {}
}
