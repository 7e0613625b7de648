/*
 * One input row is inflated per entry in fields, and each row's EditText is kept in inputs by key,
 * with some rows prefilled from the intent. initData asks the server for the form. showForm stores
 * the reply in form and images, fills empty rows and marks required labels. The client search,
 * user search and date pickers write back through onActivityResult or the date callback, and the
 * picture screen returns an updated images list. save runs only after form has loaded; it checks
 * required values and pictures, then posts every input with the ids, the proxy-book flag and the
 * pictures as JSON.
 */
package com.dalmevio.mse.activity.qj.lordatec

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.file.JsonUtils
import app.util.ToastUtils
import app.util2.postToUrl
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.vo.lordatec.DepartmentResponse
import com.dalmevio.mse.entity.vo.lordatec.LordaTecInputResponse
import com.dalmevio.mse.entity.vo.lordatec.LordaTecInputResult
import com.dalmevio.mse.entity.vo.lordatec.SearchKYResponse
import com.taizou.yfsaas.R
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 录入（或修改，extra dealId）租赁成交：房源和业主由调用方带入，客户和成交人从搜索页选，日期从日期选择器
 * 选，合同照片在 UploadPictureActivity 里按分类上传；表单的字段、必填项和照片分类由服务器给出
 * （/houseDeal/dealInputForm），保存到 /houseDeal/dealInputSave 后以 RESULT_OK 关闭。
 */
class LordaTecInputActivity : BaseVMActivity() {

    /** The form's fields in the order shown: key, label, how it is filled. */
    private val fields = listOf(
        Field("houseCode", "房源编号"), Field("ownerName", "业主姓名"), Field("ownerGender", "业主性别"),
        Field("ownerIdCard", "业主证件"), Field("ownerAddress", "业主地址"),
        Field("clientCode", "客源编号", PICK_CLIENT), Field("clientName", "客户姓名"), Field("clientGender", "客户性别"),
        Field("clientIdCard", "客户证件"), Field("clientAddress", "客户地址"),
        Field("agreementCode", "合同编号"), Field("completeDate", "成交日期", PICK_DATE),
        Field("rentStart", "租期开始", PICK_DATE), Field("rentEnd", "租期结束", PICK_DATE),
        Field("dealUsername", "成交人", PICK_USER), Field("payment", "月租金(元)", NUMBER),
        Field("planPayment", "付款方式"), Field("propertyRightCertificateNo", "产权证号"),
        Field("landCertificateNo", "土地证号"), Field("comment", "补充信息")
    )
    /**
     * The LinkedHashMap keeps the fields order, which is also the order the values go into the
     * save parameters.
     */
    private val inputs = LinkedHashMap<String, TextView>()
    /**
     * Null until dealInputForm answers with a parsable result; save does nothing while it is null.
     */
    private var form: LordaTecInputResult? = null
    /**
     * The picture categories from the form, replaced by the list the picture screen returns; the
     * count label and the save body both read it.
     */
    private var images = ArrayList<LordaTecInputResult.ImageList>()
    /**
     * Set only by choosing a client from the search; otherwise it is sent as null.
     */
    private var clientId: String? = null

    override fun getLayoutId() = R.layout.activity_lordatec_input

    override fun initView(savedInstanceState: Bundle?) {
        // A missing or empty dealId means a new deal.
        findViewById<TextView>(R.id.tvTitleName).text = if (intent.getStringExtra("dealId").isNullOrEmpty()) "录入租赁成交" else "修改租赁成交"
        findViewById<View>(R.id.llTitleBack).setOnClickListener { finish() }
        val container = findViewById<LinearLayout>(R.id.llFields)
        fields.forEach { field ->
            val row = LayoutInflater.from(this).inflate(R.layout.item_lordatec_input, container, false)
            row.findViewById<TextView>(R.id.tvLabel).text = field.label
            val input = row.findViewById<EditText>(R.id.etValue)
            when (field.kind) {
                // These rows cannot take focus, so the keyboard never opens and a tap goes to
                // pick. pick does nothing for READ_ONLY, and only READ_ONLY gets no "请选择" hint.
                READ_ONLY, PICK_CLIENT, PICK_DATE, PICK_USER -> {
                    input.isFocusable = false
                    input.hint = if (field.kind == READ_ONLY) "" else "请选择"
                    input.setOnClickListener { pick(field) }
                }
                // Allows digits with a decimal point, such as 2500.5; TEXT rows keep the layout's
                // default input.
                NUMBER -> input.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            }
            inputs[field.key] = input
            container.addView(row)
        }
        // Each extra is copied into the row of the same key. These values win over the server's,
        // because showForm fills only rows that are still empty.
        mapOf("houseCode" to "houseCode", "ownerName" to "ownerName", "ownerGender" to "ownerGender", "payment" to "payment")
            .forEach { (extra, key) -> intent.getStringExtra(extra)?.let { inputs[key]?.text = it } }
    }

    override fun initData() {
        findViewById<TextView>(R.id.tvPictures).setOnClickListener {
            // The current categories are sent along so that pictures already uploaded show again;
            // the answer comes back under PICTURES.
            startActivityForResult(Intent(this, UploadPictureActivity::class.java).putExtra("imageTypeList", images), PICTURES)
        }
        findViewById<TextView>(R.id.tvSave).setOnClickListener { save() }
        loadingDialog.show()
        // Any of the three ids may be null. The dialog shown above is dismissed by showForm on
        // success or by the failure callback.
        postToUrl("/houseDeal/dealInputForm", mapOf(
            "dealId" to intent.getStringExtra("dealId"),
            "houseId" to intent.getStringExtra("houseId"),
            "houseQuality" to intent.getStringExtra("houseQuality")
        ), { showForm(it) }, { loadingDialog.dismiss() })
    }

    /** Fills the fields with the server's values (a value the caller passed in stays) and marks the required ones. */
    private fun showForm(json: String) {
        loadingDialog.dismiss()
        // If the reply yields no result, the dialog is gone but form stays null, so the save
        // button does nothing.
        val result = JsonUtils.fromJson(json, LordaTecInputResponse::class.java)?.result ?: return
        form = result
        images = result.imageTypeList
        values(result).forEach { (key, info) ->
            val input = inputs[key] ?: return@forEach
            if (input.text.isNullOrEmpty()) input.text = info.value ?: ""
            // The label is reached through the input's parent, which is the inflated row.
            if (info.isMust) (input.parent as View).findViewById<TextView>(R.id.tvLabel).append(" *")
        }
        // The proxy-book box is ticked only when the server value is exactly "1".
        findViewById<CheckBox>(R.id.cbProxyBook).isChecked = result.ifProxyBook.value == "1"
        showPictureCount()
    }

    /**
     * Maps each field key to the server's entry, which carries both the value and isMust. showForm
     * and save walk it in this order, where completeDate comes before agreementCode, unlike in
     * fields.
     */
    private fun values(result: LordaTecInputResult) = mapOf(
        "houseCode" to result.houseCode, "ownerName" to result.ownerName, "ownerGender" to result.ownerGender,
        "ownerIdCard" to result.ownerIdCard, "ownerAddress" to result.ownerAddress, "clientCode" to result.clientCode,
        "clientName" to result.clientName, "clientGender" to result.clientGender, "clientIdCard" to result.clientIdCard,
        "clientAddress" to result.clientAddress, "completeDate" to result.completeDate,
        "agreementCode" to result.agreementCode, "rentStart" to result.rentStart, "rentEnd" to result.rentEnd,
        "dealUsername" to result.dealUsername, "payment" to result.payment, "planPayment" to result.planPayment,
        "propertyRightCertificateNo" to result.propertyRightCertificateNo,
        "landCertificateNo" to result.landCertificateNo, "comment" to result.comment
    )

    private fun pick(field: Field) {
        when (field.kind) {
            // Both searches open SearchKYActivity. The extra "key" is set only for the user pick,
            // and the request code routes the result.
            PICK_CLIENT -> startActivityForResult(Intent(this, SearchKYActivity::class.java), CLIENT)
            PICK_USER -> startActivityForResult(Intent(this, SearchKYActivity::class.java).putExtra("key", true), USER)
            // The chosen date is written as four-digit year, two-digit month and two-digit day,
            // joined by hyphens.
            PICK_DATE -> TimePickerBuilder(this) { date, _ ->
                inputs[field.key]?.text = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date)
            }.build().show()
        }
    }

    /** Refuses with the first missing required value or picture; otherwise posts the form. */
    private fun save() {
        // Before the form has loaded, a tap does nothing.
        val result = form ?: return
        // The first empty or blank required value in the order of values is named, and its label
        // is looked up in fields by key.
        values(result).forEach { (key, info) ->
            if (info.isMust && inputs[key]?.text.isNullOrBlank()) {
                ToastUtils.show(this, "请填写" + fields.first { it.key == key }.label)
                return
            }
        }
        // A required category whose url list is null or empty blocks saving and is named in the
        // toast.
        images.firstOrNull { it.ifRequire && it.url.isNullOrEmpty() }?.let {
            ToastUtils.show(this, "请上传" + it.name)
            return
        }
        val params = LinkedHashMap<String, String?>()
        // The ids from the intent and clientId may be null and are sent as they are.
        params["dealId"] = intent.getStringExtra("dealId")
        params["houseId"] = intent.getStringExtra("houseId")
        params["clientId"] = clientId
        params["inputSource"] = intent.getStringExtra("inputSource")
        // Every row's trimmed text is sent, including the rows filled from the intent.
        inputs.forEach { (key, input) -> params[key] = input.text.toString().trim() }
        params["ifProxyBook"] = if (findViewById<CheckBox>(R.id.cbProxyBook).isChecked) "1" else "0"
        // The picture categories with their urls go as one JSON string.
        params["imageList"] = JsonUtils.toJson(images)
        loadingDialog.show()
        postToUrl("/houseDeal/dealInputSave", params, { response ->
            loadingDialog.dismiss()
            val reply = JSONObject(response)
            // Only statusCode 1000 counts as success; any other code shows the server's message
            // and keeps the form open.
            if (reply.optInt("statusCode") == 1000) {
                ToastUtils.show(this, "保存成功")
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                ToastUtils.show(this, reply.optString("message"))
            }
        }, { loadingDialog.dismiss() })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked; only the presence of data decides whether anything is
        // applied.
        if (data == null) return
        when (requestCode) {
            CLIENT -> (data.getSerializableExtra("result") as? SearchKYResponse.SearchKYListResult.ListItem)?.let {
                // clientId is kept only for the save parameters; the other three values fill their
                // rows.
                clientId = it.clientId.toString()
                inputs["clientCode"]?.text = it.clientCode
                inputs["clientName"]?.text = it.customerName
                inputs["clientGender"]?.text = it.gender
            }
            USER -> (data.getSerializableExtra("result") as? DepartmentResponse.DataVO.UserInfo)?.let {
                inputs["dealUsername"]?.text = it.username
            }
            PICTURES -> {
                @Suppress("UNCHECKED_CAST")
                (data.getSerializableExtra("imageList") as? ArrayList<LordaTecInputResult.ImageList>)?.let { images = it }
                showPictureCount()
            }
        }
    }

    private fun showPictureCount() {
        // Counts pictures across all categories; 2 urls in one and 3 in another gives 5, and a
        // null url list counts 0.
        val count = images.sumOf { it.url?.size ?: 0 }
        findViewById<TextView>(R.id.tvPictures).text = if (count == 0) "上传合同照片" else "合同照片（${count}张）"
    }

    override fun onSetup() {}

    /**
     * kind takes one of the first six companion constants, TEXT by default.
     */
    private class Field(val key: String, val label: String, val kind: Int = TEXT)

    /**
     * Field kinds and request codes are separate sets, so READ_ONLY and CLIENT both being 1 do not
     * clash.
     */
    private companion object {
        const val TEXT = 0
        const val READ_ONLY = 1
        const val PICK_CLIENT = 2
        const val PICK_DATE = 3
        const val PICK_USER = 4
        const val NUMBER = 5
        const val CLIENT = 1
        const val USER = 2
        const val PICTURES = 3
    }
}
