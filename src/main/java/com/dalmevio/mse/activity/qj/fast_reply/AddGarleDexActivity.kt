/*
 * Lets the user add, edit or delete one quick-reply text through GarleDexRepository. initView
 * reads the "type" extra: 1 means add, and any other value loads a serialized ListData, prefills
 * the editor and shows a delete menu behind a confirmation dialog. initData wires a character
 * counter and the save button, which routes to addReply or updReply. Each request method shows the
 * shared dialog and runs its repository call in lifecycleScope. On success it sets RESULT_OK and
 * finishes; on error it dismisses the dialog and toasts the returned message.
 */
package com.dalmevio.mse.activity.qj.fast_reply

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.util.showToast
import app.ui.district.select.addAfterTextChangedListener
import app.garledex.GarleDexRepository
import app.chart.widget.showContentDialog
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.dto.fast_reply.AddGarleDexListDTO
import com.dalmevio.mse.entity.dto.fast_reply.DeleteGarleDexListDTO
import com.dalmevio.mse.entity.dto.fast_reply.ModifyGarleDexListDTO
import com.dalmevio.mse.entity.vo.fast_reply.ListData
import com.example.eallnetwork.client.base.BaseResult
import com.taizou.yfsaas.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class AddGarleDexActivity : BaseVMActivity(), CoroutineScope by MainScope() {

    /**
     * Created on first use, so each activity instance builds at most one repository.
     */
    private val repository: GarleDexRepository by lazy { GarleDexRepository() }
    /**
     * Set from the "type" extra in initView; 1 selects add mode, and any other value selects edit
     * mode in both initView and the save handler.
     */
    private var replyType: Int? = null
    /**
     * Only assigned in edit mode, where it supplies the starting content and the id sent by
     * delReply and updReply.
     */
    private var listData: ListData? = null
    override fun onSetup() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_remark
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Type 1 adds a new reply; any other type edits the passed ListData
        replyType = intent.getIntExtra("type", 1)
        if (replyType != 1) {
            // Edit mode expects the caller to pass a ListData extra; the non-null cast throws if
            // it is absent.
            listData = intent.getSerializableExtra("ListData") as ListData
            findViewById<View>(R.id.titleBar).findViewById<TextView>(R.id.tvTitleName)
                .text =
                "编辑快捷回复"
            val tvDel = findViewById<View>(R.id.titleBar).findViewById<TextView>(
                R.id.tvTitleMenu
            )
            tvDel.text = "删除"
            tvDel.visibility = View.VISIBLE
            tvDel.setOnClickListener {
                // Only the confirm callback triggers deletion; the cancel callback is empty, so
                // the dialog just closes.
                showContentDialog(this, "取消", "确认删除", "", "是否确认删除", {}, {
                    delReply()
                })
            }

            val editText = findViewById<EditText>(R.id.editText)
            editText.setText(listData?.content)

        } else {
            findViewById<View>(R.id.titleBar).findViewById<TextView>(R.id.tvTitleName)
                .text =
                "添加快捷回复"
            findViewById<EditText>(R.id.editText).hint = "请输入内容"
        }
        val btnBack =
            findViewById<View>(R.id.titleBar).findViewById<LinearLayout>(R.id.llTitleBack)
        btnBack.setOnClickListener {
            finish()
        }
        val tvCommit = findViewById<TextView>(R.id.tvCommit)
        tvCommit.text = "保存"
    }

    override fun initData() {
        val editText = findViewById<EditText>(R.id.editText)
        editText.addAfterTextChangedListener {
            val tvNum = findViewById<TextView>(R.id.tvNum)
            // Shows the current length against a fixed 500, for example 12 typed characters gives
            // "12/500".
            tvNum.text = "${it?.length}/${500}"
        }
        val tvCommit = findViewById<TextView>(R.id.tvCommit)
        tvCommit.setOnClickListener {
            // Empty input is rejected before any request; whitespace-only text still passes, since
            // only isEmpty is checked.
            if (editText.text.toString().isEmpty()) {
                showToast("请输入内容")
                return@setOnClickListener
            }
            if (replyType != 1) {
                updReply()
            } else {
                addReply()
            }
        }
    }


    /**
     * Reads the editor text inside the coroutine, so the value sent is whatever was in the field
     * when the save was tapped.
     */
    fun addReply() {
        dialog.show()
        lifecycleScope.launch {
            val addGarleDexListDTO = AddGarleDexListDTO(
                this@AddGarleDexActivity,
                findViewById<EditText>(R.id.editText).text.toString()
            )
            when (val result = repository.addReply(addGarleDexListDTO)) {

                is BaseResult.Success -> {
                    dialog.dismiss()
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                is BaseResult.Error -> {
                    dialog.dismiss()

                    // If the error carries no exception or no errMsg, the dialog closes with no
                    // message and the screen stays open for a retry.
                    result.exception?.errMsg?.let { this@AddGarleDexActivity.showToast(it) }
                }
                else -> {}
            }

        }
    }

    /**
     * Reachable only through the edit-mode delete confirmation; sends the record id converted to a
     * string.
     */
    fun delReply() {
        dialog.show()
        lifecycleScope.launch {
            val deleteGarleDexListDTO = DeleteGarleDexListDTO(
                this@AddGarleDexActivity,
                listData?.id.toString()
            )
            when (val result = repository.delReply(deleteGarleDexListDTO)) {
                is BaseResult.Success -> {
                    dialog.dismiss()
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                is BaseResult.Error -> {
                    dialog.dismiss()

                    result.exception?.errMsg?.let { this@AddGarleDexActivity.showToast(it) }
                }
                else -> {}
            }
        }
    }

    /**
     * Sends the record id together with the edited text, replacing the stored content of that
     * reply.
     */
    fun updReply() {
        dialog.show()
        lifecycleScope.launch {
            val modifyGarleDexListDTO = ModifyGarleDexListDTO(
                this@AddGarleDexActivity,
                listData?.id.toString(),
                findViewById<EditText>(R.id.editText).text.toString()
            )
            when (val result = repository.updReply(modifyGarleDexListDTO)) {
                is BaseResult.Success -> {
                    dialog.dismiss()
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                is BaseResult.Error -> {
                    dialog.dismiss()

                    result.exception?.errMsg?.let { this@AddGarleDexActivity.showToast(it) }
                }
                else -> {}
            }
        }
    }
}
