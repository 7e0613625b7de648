/*
 * A remark screen takes free text and, depending on how it was launched, does one of three things:
 * hands the text back to the caller, submits it to end an attendance record, or submits it as a
 * cancel reason. initView copies the intent extras into fields. initData then sets the title,
 * button and hint and wires the commit click, which switches on the same type field again. In the
 * details mode, setNum may fetch a minimum length into limitNum, which commit later enforces. Each
 * network call runs with the shared dialog shown until its BaseResult arrives, and a successful
 * call ends with setResult(RESULT_OK) and finish.
 */
package com.dalmevio.mse.activity.qj.brivolio

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.brivolio.api.BrivolioRepository
import app.ui.district.select.addAfterTextChangedListener
import app.util.showToast as toast
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.dto.CancelBrivolioDTO
import com.dalmevio.mse.entity.dto.DecisionDTO
import com.dalmevio.mse.entity.dto.EndAttendanceDTO
import com.example.eallnetwork.client.base.BaseResult
import com.taizou.yfsaas.R
import kotlinx.android.synthetic.main.activity_remark.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Screen behaviour depends on the "type" extra ("BrivolioDetails", "ApplyBrivolio",
 * "BrivolioCancel"). For any other value the defaults stay and the commit button does nothing.
 */
class RemarkActivity : BaseVMActivity(), CoroutineScope by MainScope() {

    /**
     * These fields are filled from the intent in initView, and initData reads them in both of its
     * when blocks.
     */
    private var type: String? = null
    private var brivolioType: String? = null
    private var brivolioPosition: String? = null
    /**
     * The minimum summary length arrives from setNum as a string. While it is null, commit applies
     * no length check. For example, with "10" and 7 typed characters, commit shows a toast and
     * returns.
     */
    private var limitNum: String? = null
    private val repository by lazy { BrivolioRepository() }

    override fun initView(savedInstanceState: Bundle?) {
        type = intent.getStringExtra("type")
        brivolioType = intent.getStringExtra("brivolioType")
        // This value is passed unchanged to the server as backposition in commit.
        brivolioPosition = intent.getStringExtra("BrivolioPosition")
        titleBar.findViewById<LinearLayout>(R.id.llTitleBack).setOnClickListener {
            finish()
        }
        // The editor is prefilled with any remark the caller passed, so an edited remark can be
        // reopened.
        editText.setText(getIntent().getStringExtra("remark"))
    }

    override fun initData() {
        when (type) {
            "BrivolioDetails" -> {
                // Only this brivolioType triggers the server lookup of a minimum length; other
                // types get the generic summary hint and no limit.
                if (brivolioType == "带看") {
                    setNum()
                } else {
                    editText.hint = "请输入总结"
                }
                titleBar.findViewById<TextView>(R.id.tvTitleName).text = getString(R.string.summary)
                tvCommit.text = getString(R.string.submit)
            }

            "ApplyBrivolio" -> {
                titleBar.findViewById<TextView>(R.id.tvTitleName).text =
                    getString(R.string.house_operation_remark)
                tvCommit.text = getString(R.string.save)
                editText.hint = "请输入备注"
            }

            "BrivolioCancel" -> {
                titleBar.findViewById<TextView>(R.id.tvTitleName).text =
                    getString(R.string.cancelCause)
                tvCommit.text = "确认取消外勤"
                editText.hint = "请输入至少3个字的取消原因..."
            }
        }
        tvCommit.setOnClickListener {
            when (type) {
                "BrivolioDetails" -> {
                    commit()
                }

                "ApplyBrivolio" -> {
                    // No network call happens in this mode; the caller receives the text under the
                    // same "remark" key it used to prefill the editor.
                    setResult(RESULT_OK, Intent().putExtra("remark", editText.text.toString()))
                    finish()
                }

                "BrivolioCancel" -> {
                    // A cancel reason shorter than 3 characters is rejected locally before any
                    // request is sent, which matches the hint set above.
                    if (editText.text.length < 3) {
                        toast("字数不够哦")
                        return@setOnClickListener
                    }
                    cancelBrivolio()
                }

            }

        }

        // The counter shows the current length against 500, so 12 typed characters display
        // "12/500".
        editText.addAfterTextChangedListener { tvNum.text = "${it?.length}/500" }

    }

    private fun cancelBrivolio() {
        dialog.setMessage("取消中")
        dialog.show()
        // The dialog is shown before the launch and dismissed in both result branches, so the
        // screen stays blocked until the request ends.
        lifecycleScope.launch {
            val dto = CancelBrivolioDTO(
                activity = this@RemarkActivity,
                document_id = intent.getStringExtra("id"),
                cancel_reason = editText.text.toString()
            )
            val result = repository.cancelAttendance(dto)
            when (result) {
                is BaseResult.Success -> {
                    toast("外勤已取消", 0)
                    setResult(RESULT_OK)
                    finish()
                    dialog.dismiss()
                }
                is BaseResult.Error -> {
                    result.exception?.let {
                        toast(it.errMsg)
                    }
                    dialog.dismiss()
                }
            }
        }
    }

    private fun setNum() {
        lifecycleScope.launch {
            dialog.setMessage("加载中")
            dialog.show()
            val dto = DecisionDTO(activity = this@RemarkActivity, type = "follow", name = "visitWordNumber")
            val result = repository.getDecision(dto)
            when (result) {
                is BaseResult.Success -> {
                    dialog.dismiss()
                    // A null num leaves limitNum null and keeps the hint from the layout.
                    if (result.data?.num != null) {
                        limitNum = result.data!!.num!!
                        // A num of "0" still sets limitNum, but commit's check (length < 0) can
                        // then never fail, so the generic hint is shown instead of a count.
                        if (result.data?.num != null && result.data?.num != "0") {
                            editText.hint = getString(R.string.import_num_summary, limitNum)
                        } else {
                            editText.hint = "请输入总结"
                        }
                    }
                }
                is BaseResult.Error -> {
                    dialog.dismiss()
                    // On error limitNum stays null, so commit submits text of any length.
                    println(result)
                }
            }
        }
    }

    private fun commit() {

        if (limitNum != null) {
            if (editText.text.toString().length < limitNum!!.toInt()) {
                toast("字数不够哦")
                return
            }
        }
        dialog.setMessage("提交中")
        dialog.show()

        // Runs on lifecycleScope, like the other two requests.
        lifecycleScope.launch {
            val dto = EndAttendanceDTO(
                activity = this@RemarkActivity,
                document_id = intent.getStringExtra("id"),
                summary = editText.text.toString(),
                backposition = brivolioPosition
            )
            val result = repository.endAttendance(dto)
            when (result) {
                is BaseResult.Success -> {
                    // A success whose data is not true dismisses the dialog but leaves the screen
                    // open with no message.
                    if (result.data == true) {
                        toast("外勤已结束", 0)
                        setResult(RESULT_OK)
                        finish()
                    }
                    dialog.dismiss()
                }
                is BaseResult.Error -> {
                    result.exception?.let {
                        toast(it.errMsg)
                    }
                    dialog.dismiss()
                }
            }
        }
    }

    override fun onSetup() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_remark
    }

    /**
     * Every exit, including the title bar back button, goes through this override, so the close
     * animation plays on every finish.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.activity_close)
    }
}
