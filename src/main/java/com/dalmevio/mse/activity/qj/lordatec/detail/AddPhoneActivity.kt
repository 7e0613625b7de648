/*
 * Collects one phone entry for side 1 or side 2 of a deal. initView reads the side and the
 * relation options from the launch intent. initData wires a picker that fills the relation label
 * and a save button that checks the input and posts the entry. On a reply whose statusCode is
 * 1000, processSaveResponse returns result code 101 or 102 by side and finishes; any other reply,
 * or a failed post, only shows a toast.
 */
package com.dalmevio.mse.activity.qj.lordatec.detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.inputmethod.InputMethodManager
import app.util.TAG
import app.util.ToastUtils
import app.util.getColorCompat
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.taizou.yfsaas.R
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import kotlinx.android.synthetic.main.activity_add_phone.*
import org.json.JSONObject
import app.util2.postToServer

class AddPhoneActivity : BaseVMActivity() {


    /**
     * The side, taken from the contacts_type extra. Values 1 and 2 set the header text and choose
     * result code 101 or 102; 0, which a missing extra gives, changes neither.
     */
    var contactsType: Int = 0
    /**
     * Rows for the picker. The picked index maps straight back into this list, so with a null list
     * the callback sets the label to null.
     */
    var relationList: ArrayList<String>? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_add_phone
    }

    override fun onSetup() {
    }

    override fun initView(savedInstanceState: Bundle?) {

        //1是新增甲方电话，2是新增乙方电话
        contactsType = intent.getIntExtra("contacts_type", 0)
        relationList = intent.getStringArrayListExtra("contact_Relation")
        when (contactsType) {
            1 -> {
                tvFirstPhone.text = "添加甲方电话"
            }
            2 -> {
                tvFirstPhone.text = "添加乙方电话"
            }
        }


    }

    override fun initData() {

        llTitleBack.setOnClickListener { onBackPressed() }
        tvTitleName.text = "添加电话"

        linearLayout.setOnClickListener {
            //收起键盘
            currentFocus?.let {
                (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                    it.windowToken,
                    InputMethodManager.RESULT_UNCHANGED_SHOWN
                )
            }
            // A new picker is built on every tap. options1 is the row chosen in the single-column
            // list and indexes relationList directly.
            val picker = OptionsPickerBuilder(this) { options1, options2, options3, options4, options5, v ->
                tvSelectionRelation.text = relationList?.get(options1)
            }.setCancelColor(getColorCompat(R.color.gray))
                .setSubmitColor(getColorCompat(R.color.blueGreen))
                .setTitleBgColor(getColorCompat(R.color.white))
                .build<String>()
            picker.setPicker(relationList)
            picker.show()
        }

        btAddSave.setOnClickListener {
            // If the label still holds the placeholder, no relation was picked. That, or a blank
            // number, stops the save before any request is sent.
            if ("请选择" == tvSelectionRelation.text.toString() || etFirstPhone.text.toString().isBlank()) {
                ToastUtils.show(this, "请检查电话和联系人关系是否录入")
                return@setOnClickListener

            }
            // fkId falls back to 0 when the dealId extra is absent or null. type repeats
            // contactsType, so the server knows which side the number belongs to.
            this.postToServer("/houseDeal/addPhoneSave", mapOf(
                "fkId" to intent.getIntExtra("dealId",0).toString(),
                "fkCode" to  intent.getStringExtra("completeCode"),
                "type" to contactsType.toString(),
                "tel" to etFirstPhone.text.toString(),
                "memo" to tvSelectionRelation.text.toString()
            ), {
                processSaveResponse(
                    this, it
                )
            }, {
                Log.d(this.TAG, "initData: $it")
                ToastUtils.show(this, "手机号格式不正确，请检查!")
            })
        }
    }


    companion object {
        /** The save reply, as AddPhoneCallback hands it on. */
        @JvmStatic
        fun handleSaveResponse(context: AddPhoneActivity, response: String?) = processSaveResponse(context, response)

        fun start(
            activity: Activity,
            contactsType:Int,
            relationList: java.util.ArrayList<String>?,
            dealId: Int?,
            completeCode: String?
        ) {
            val intent = Intent(activity, AddPhoneActivity::class.java)
            intent.putExtra("contacts_type", contactsType)
            intent.putExtra("contact_Relation", relationList)
            intent.putExtra("dealId", dealId)
            intent.putExtra("completeCode", completeCode)
            // DealRentDetailActivity does not check this request code. It only dispatches on the
            // result codes 101 and 102.
            activity.startActivityForResult(intent, 100)
        }

        /**
         * A body that is not a JSON object makes the JSONObject constructor throw. Only a
         * statusCode of exactly 1000 counts as success.
         */
        private fun processSaveResponse(context: AddPhoneActivity, response: String?) {
            Log.d(context.TAG, "initData: $response")
            val json = JSONObject(response)

            if (json.optInt("statusCode") == 1000) {
                ToastUtils.show(context, "保存成功")
                // The caller reads this extra in onActivityResult. It carries the relation label
                // text shown in tvSelectionRelation.
                context.intent.putExtra("phone", context.tvSelectionRelation.text.toString())

                when (context.contactsType) {
                    1 -> {
                        context.setResult(101, context.intent)
                    }
                    2 -> {
                        context.setResult(102, context.intent)
                    }
                }
                // finish runs even when contactsType is neither 1 nor 2, and in that case no
                // result code is set.
                context.finish()
            } else {
                ToastUtils.show(context, "手机号格式不正确，请检查!")
            }
        }
    }
}
