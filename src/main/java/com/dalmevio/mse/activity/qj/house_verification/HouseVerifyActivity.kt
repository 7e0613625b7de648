/*
 * Lets a user prove a house verification either by attaching call recordings or by entering an
 * authorization code sent by SMS to a chosen owner phone, and then submits that proof. The
 * ProofInfo read from the intent in initView feeds all later steps, so initView must run before
 * initData. A radio group sets proofMethod and switches between the recording panel and the SMS
 * panels; the SMS panels lazily load contact phones into ContactAdapter. sendCode starts a
 * 60-second resend countdown on success, and submitProof checks that the chosen method has input
 * before posting it. Picked recordings return through onActivityResult into RecordAdapter.
 */
package com.dalmevio.mse.activity.qj.house_verification

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model.EventMessage
import app.util2.PermissionHelper
import app.util.showToast
import app.file.JsonUtils
import com.taizou.yfsaas.R.id as ViewIds
import app.callphone.adapter.PhoneCallDialogs
import house.operation.api.HouseOperationRepository
import app.proof.api.HouseVerifyRepository
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalmevio.mse.activity.VoiceActivity
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.activity.qj.follow.FollowActivity
import com.dalmevio.mse.api.URLParams
import com.dalmevio.mse.entity.dto.CallPhone
import com.dalmevio.mse.entity.model.track.HouseTrackVO
import com.dalmevio.mse.entity.vo.house.ProofInfo
import com.dalmevio.mse.entity.vo.house_verify.RecordDataVO
import com.example.eallnetwork.client.base.BaseResult
import com.taizou.yfsaas.R
import kotlinx.coroutines.launch
import java.io.Serializable
import app.util.visible
import app.util.gone
import app.util.setVisible

/**
 * 房源核验举证
 */
class HouseVerifyActivity : BaseVMActivity(){

    /**
     * 录音列表适配器
     */
    private val recordAdapter by lazy { RecordAdapter() }
    /**
     * 联系人适配器
     */
    private val contactAdapter by lazy { ContactAdapter() }
    private val proofService by lazy { HouseVerifyRepository() }
    private val recordService by lazy { HouseOperationRepository() }
    /**
     * Read once from the "proof_info" extra; every request below uses its id or house_id, and an
     * empty string is sent when it is null.
     */
    private var proofInfo: ProofInfo? = null
    /**
     * Holds the running resend countdown so a new send can cancel the old one and onDestroy can
     * stop it.
     */
    private var countDownTimer: CountDownTimer? = null
    private val proofServiceHolder by lazy { HouseVerifyRepository() }
    /**
     * 举证类型：录音/短信
     */
    private var proofMethod = "录音"
    /**
     * 选中的联系人电话
     */
    private var selectedTel: HouseTrackVO.DataTel? = null

    override fun getLayoutId(): Int {
      return R.layout.activity_house_verify
    }

    override fun isEventBusEnabled(): Boolean {
      return true
    }

    override fun initView(savedInstanceState: Bundle?) {
      proofInfo = intent.getSerializableExtra("proof_info") as ProofInfo?
    }

    override fun initData() {
      findViewById<View>(ViewIds.titleBar).findViewById<TextView>(R.id.tvTitleName).text = getString(R.string.house_verify_proof)
      findViewById<View>(ViewIds.titleBar).findViewById<ViewGroup>(R.id.llTitleBack).setOnClickListener {
        finish()
      }
      // 添加举证方式的点击事件
      findViewById<RadioGroup>(ViewIds.rgProof).setOnCheckedChangeListener { _, checkedId ->
        when (checkedId) {
          R.id.rbFirst -> {
            proofMethod = "录音"
            findViewById<ConstraintLayout>(ViewIds.clRecord).visible()
            findViewById<ConstraintLayout>(ViewIds.clMessage).gone()
            findViewById<ConstraintLayout>(ViewIds.clSendMessage).gone()
          }
          R.id.rbSecond -> {
            proofMethod = "短信"
            findViewById<ConstraintLayout>(ViewIds.clRecord).gone()
            // No verify_tel yet means no code has been sent, so the contact picker (clSendMessage)
            // is shown instead of the code entry panel (clMessage).
            if (proofInfo?.verify_tel.isNullOrEmpty()){
              findViewById<ConstraintLayout>(ViewIds.clSendMessage).visible()
              findViewById<ConstraintLayout>(ViewIds.clMessage).gone()
            }else{
              findViewById<ConstraintLayout>(ViewIds.clSendMessage).gone()
              findViewById<ConstraintLayout>(ViewIds.clMessage).visible()
            }
            loadResourceTel()
          }
        }
      }

      // An exact match on "录音;" or "短信;" hides the method chooser and fixes the method; any other
      // value, including null, leaves both radio buttons usable with the recording panel as the
      // default.
      val proofMethodDec = proofInfo?.proof_method_dec
      if (proofMethodDec == "录音;"){
        findViewById<LinearLayout>(ViewIds.llMethod).gone()
      }else if (proofMethodDec == "短信;"){
        findViewById<LinearLayout>(ViewIds.llMethod).gone()
        findViewById<RadioGroup>(ViewIds.rgProof).check(R.id.rbSecond)
      }
      // 录音列表初始化
      initRecordList()
      // 联系业主/发送授权码
      initSendSection()

      findViewById<TextView>(ViewIds.tvSubmit).setOnClickListener {
        submitProof()
      }

    }

    /**
     * 录音列表初始化
     */
    private fun initRecordList() {

      // 选择录音
      findViewById<TextView>(ViewIds.tvSelectRecord).setOnClickListener {
        // The current adapter list is passed under the same key that onActivityResult reads back,
        // and request code 1000 is what that method matches.
        val intent = Intent(this, SelectRecordActivity::class.java)
        intent.putExtra("proof_id", proofInfo?.id ?: "")
        val selectedRecords = recordAdapter.data
        if (selectedRecords is Serializable) {
          intent.putExtra("selected_record_list", selectedRecords)
        }
        startActivityForResult(intent, 1000)
      }
      findViewById<RecyclerView>(ViewIds.rvRecord).layoutManager =
        LinearLayoutManager(this)
      findViewById<RecyclerView>(ViewIds.rvRecord).adapter = recordAdapter

    }

    /**
     * 联系业主/发送授权码
     */
    private fun initSendSection() {
      // The call button shows only when proofHiddenAction is non-null.
      findViewById<TextView>(ViewIds.tvCallOwner).setVisible(!(proofInfo?.proofHiddenAction == null))
      findViewById<TextView>(ViewIds.tvCallOwner).setOnClickListener {
        proofInfo?.let { bean ->
          PermissionHelper.requestPermission(
            this@HouseVerifyActivity, arrayOf(Manifest.permission.CALL_PHONE),
            getString(R.string.permission_call_phone_head)
          ) {

            PhoneCallDialogs.showResourceCall(
              this@HouseVerifyActivity, bean.type ?: "出售", bean.house_id ?: ""
            ) {

            }
          }
        }
      }
      findViewById<TextView>(ViewIds.tvSendCode).setOnClickListener {
        // When no contact is selected the elvis branch invokes the lambda, which swaps back to the
        // contact picker instead of sending.
        selectedTel?.let { sendCode(it) } ?: {
          findViewById<ConstraintLayout>(ViewIds.clSendMessage).visible()
          findViewById<ConstraintLayout>(ViewIds.clMessage).gone()
        }()
      }
      // The initial tip shows verify_tel; after a successful send, sendCode replaces it with the
      // chosen contact's phone.
      findViewById<TextView>(ViewIds.tvSendTip).text = getString(
        R.string.send_authorization_code_tip,
        proofInfo?.verify_tel
      )
      findViewById<RecyclerView>(ViewIds.rvPhone).layoutManager = LinearLayoutManager(this)
      findViewById<RecyclerView>(ViewIds.rvPhone).adapter = contactAdapter
      contactAdapter.addChildClickViewIds(R.id.cbItem)
      // A row tap flips the checkbox by hand, then notifyDataSetChanged rebinds every row from
      // selectedTel, which clears any other checked box and gives single selection.
      contactAdapter.setOnItemClickListener { adapter, view, position ->
        val tel = adapter.getItem(position) as HouseTrackVO.DataTel
        val checkBox = adapter.getViewByPosition(position, R.id.cbItem) as CheckBox
        checkBox.isChecked = !checkBox.isChecked
        selectedTel = if (checkBox.isChecked) tel else null
        findViewById<TextView>(ViewIds.tvSendCode1).isEnabled = selectedTel != null
        adapter.notifyDataSetChanged()
      }
      // A tap on the checkbox itself has already toggled it, so its current state is read as is
      // rather than flipped again.
      contactAdapter.setOnItemChildClickListener { adapter, view, position ->
        val tel = adapter.getItem(position) as HouseTrackVO.DataTel
        val checkBox = view as CheckBox
        selectedTel = if (checkBox.isChecked) tel else null
        findViewById<TextView>(ViewIds.tvSendCode1).isEnabled = selectedTel != null
        adapter.notifyDataSetChanged()
      }
      // The second send button starts disabled until a contact is picked.
      findViewById<TextView>(ViewIds.tvSendCode1).isEnabled = selectedTel != null
      findViewById<TextView>(ViewIds.tvSendCode1).setOnClickListener {
        sendCode(selectedTel,true)
      }
    }

    private fun loadResourceTel() {
      // Contacts are fetched only once; an empty result leaves the list empty, so the next switch
      // to SMS fetches again.
      if (contactAdapter.data.isNotEmpty()) return
      loadingDialog.show()
      val params = URLParams.getURLParams()
      params.put("type", "房源")
      params.put("id", proofInfo?.house_id?:"")

      lifecycleScope.launch {
        val result = recordService.getResourceTel(params)

        when (result) {
          is BaseResult.Success -> {
            loadingDialog.dismiss()
            contactAdapter.setNewInstance(result.data)

          }
          is BaseResult.Error -> {
            loadingDialog.dismiss()
            result.exception?.errMsg?.let { this@HouseVerifyActivity.showToast(it) }
          }
        }
      }

    }

    /**
     * 发送授权码
     */
    private fun sendCode(number: HouseTrackVO.DataTel?,needUpdate:Boolean? = false) {
      // needUpdate is true only from tvSendCode1 in the picker, which moves the user on to the
      // code entry panel before the request returns.
      if (needUpdate == true){
        findViewById<ConstraintLayout>(ViewIds.clMessage).visible()
        findViewById<ConstraintLayout>(ViewIds.clSendMessage).gone()
      }
      loadingDialog.show()
      val params = URLParams.getURLParams()
      params.put("proof_id", proofInfo?.id)
      params.put("tel_id", number?.tel_id)

      lifecycleScope.launch {
        val result = proofService.sendCode(params)

        when (result) {
          is BaseResult.Success -> {
            loadingDialog.dismiss()
            this@HouseVerifyActivity.showToast("发送成功")
            findViewById<TextView>(ViewIds.tvSendTip).text = getString(
              R.string.send_authorization_code_tip,
              number?.phone
            )

            // 禁用发送按钮
            findViewById<TextView>(ViewIds.tvSendCode).isEnabled = false
            // 计时器重置
            countDownTimer?.cancel()
            countDownTimer = object : CountDownTimer(60000, 1000) {
              override fun onFinish() {
                findViewById<TextView>(ViewIds.tvSendCode).text = "发送委托码"
                // 启用按钮
                findViewById<TextView>(ViewIds.tvSendCode).isEnabled = true
              }

              // Whole seconds are shown padded to two digits, e.g. 9000 ms left gives 9000 / 1000
              // = 9 and the label "09秒".
              override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(ViewIds.tvSendCode).text = String.format(
                  "%02d", millisUntilFinished / 1000
                ) + "秒"
              }
            }.start()

            // Marks this activity's result as OK as soon as a code has been sent, even if no proof
            // is submitted afterwards.
            setResult(Activity.RESULT_OK)
          }
          is BaseResult.Error -> {
            loadingDialog.dismiss()
            result.exception?.errMsg?.let {
              // When the error text contains this phrase, the send button is disabled with no
              // timer to re-enable it, so it stays off for the rest of this screen.
              if (it.contains("发送次数已达上限")){
                findViewById<TextView>(ViewIds.tvSendCode).isEnabled = false
              }

              this@HouseVerifyActivity.showToast(it)
            }

          }
        }
      }

    }

    /**
     * 提交举证
     */
    private fun submitProof() {

      val params = URLParams.getURLParams()
      params.put("proof_method", proofMethod)
      params.put("proof_id", proofInfo?.id ?: "")

      // Only the fields for the current method are sent: the typed code for SMS, otherwise the
      // follow ids of the listed recordings. An empty input stops before any request, while a code
      // of only spaces is still sent.
      if (proofMethod == "短信") {
        if (findViewById<EditText>(ViewIds.etAuthorizationCode).text.isNullOrEmpty()) {
          showToast("请输入委托码")
          return
        }
        params.put("proof_code", findViewById<EditText>(ViewIds.etAuthorizationCode).text.toString())
      } else {
        if (recordAdapter.data.isNullOrEmpty()) {
          showToast("请选择录音")
          return
        }
        // The followId of each listed recording, in list order, is serialized as one JSON value
        // under follow_ids.
        params.put("follow_ids", JsonUtils.toJson(recordAdapter.data.map { it.followId }))
      }
      loadingDialog.show()

      lifecycleScope.launch {
        // The screen closes only on success; on error it stays open with the inputs kept so the
        // user can retry.
        val result = proofServiceHolder.houseProof(params)

        when (result) {
          is BaseResult.Success -> {
            loadingDialog.dismiss()
            this@HouseVerifyActivity.showToast("举证成功", icon = R.drawable.ic_toast_succeed)
            finish()
          }
          is BaseResult.Error -> {
            loadingDialog.dismiss()
            result.exception?.errMsg?.let { this@HouseVerifyActivity.showToast(it) }
          }
        }
      }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
      super.onActivityResult(requestCode, resultCode, data)
      // Coming back from the system settings screen, the call permission is checked again and a
      // success toast shows if it is now granted.
      if (requestCode == PermissionHelper.settingsRequestCode) {
        val granted = PermissionHelper.checkPermissions(
          this,
          arrayOf(Manifest.permission.CALL_PHONE),
          getString(R.string.picker_permission, "电话"),
          null
        )
        if (granted) {
          this@HouseVerifyActivity.showToast(getString(R.string.request_permission_success), icon = R.drawable.ic_toast_succeed)
        }
      } else if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
        // 选择录音返回
        recordAdapter.setNewInstance(
          data?.getSerializableExtra("selected_record_list") as ArrayList<RecordDataVO>
        )
      }
    }

    override fun onRequestPermissionsResult(
      requestCode: Int,
      permissions: Array<out String>,
      grantResults: IntArray
    ) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults)
      // If the call permission is still missing, a dialog explains that it is needed; otherwise a
      // success toast is shown.
      if (requestCode == PermissionHelper.permissionRequestCode) {
        if (!PermissionHelper.hasPermissions(this, permissions)) {
          PermissionHelper.showPermissionDialog(this, getString(R.string.picker_permission, "电话")) { di, _ ->
            di.dismiss()
          }
        } else {
          this@HouseVerifyActivity.showToast(getString(R.string.request_permission_success), icon = R.drawable.ic_toast_succeed)
        }
      }
    }


    override fun onDestroy() {
      super.onDestroy()
      // Stops the countdown so onTick and onFinish do not touch the views after the activity is
      // destroyed.
      countDownTimer?.cancel()
    }

    override fun onReceiveEvent(event: EventMessage<*>?) {
      // Only events with code 22 are handled; their data must be a CallPhone, which is passed on
      // to FollowActivity for this house with the fixed type "房源".
      if (event != null && event.code == 22) {
        val tel = event.data as CallPhone
        FollowActivity.start(this, proofInfo?.house_id ?: "", "房源", "0", callPhone = tel)
      }
    }

    override fun onSetup() {
    }

    /**
     * 录音适配器
     */
    inner class RecordAdapter :
      BaseQuickAdapter<RecordDataVO, BaseViewHolder>(R.layout.item_proof_record) {
        /**
         * 播放录音
         */
        private fun playVoice(item: RecordDataVO, adapter: RecordAdapter, view: View?) {

            // Recordings without a voiceUrl show a toast rather than opening the player.
            if (item.voiceUrl.isNullOrEmpty()) {
                adapter.context.showToast("录音地址不能为空")
                return
            }
            val context = adapter.context
            val intent = Intent(context, VoiceActivity::class.java)
            intent.putExtra("title", "音频播放")
            intent.putExtra("uri", item.voiceUrl)
            context.startActivity(intent)
        }

        /**
         * 删除录音
         */
        private fun deleteRecord(
            adapter: RecordAdapter,
            item: RecordDataVO,
            activity: HouseVerifyActivity,
            view: View?
        ) {
            // The position is looked up from the item at click time rather than taken from bind
            // time, so earlier removals do not shift which row is deleted.
            val index = adapter.getItemPosition(item)
            activity.recordAdapter.data.removeAt(index)
            adapter.notifyItemRemoved(index)

        }

        /**
         * Click listeners are set again on every bind, so each button always acts on the item
         * currently bound to that row.
         */
        override fun convert(holder: BaseViewHolder, item: RecordDataVO) {
            holder.setText(R.id.tvTime,item.followTime)
            holder.getView<TextView>(R.id.tvPlay).setOnClickListener {
                playVoice(item, this, it)
            }
            holder.getView<TextView>(R.id.tvDelete).setOnClickListener {
              deleteRecord(this, item,this@HouseVerifyActivity, it)
            }
        }

    }

    /**
     * 联系人适配器
     */
    inner class ContactAdapter :
      BaseQuickAdapter<HouseTrackVO.DataTel, BaseViewHolder>(R.layout.item_bottom_contact_person) {
      override fun convert(holder: BaseViewHolder, item: HouseTrackVO.DataTel) {

        holder.setText(R.id.tvItem,item.phone)
        // Checked state comes only from selectedTel, never from the view, which is what lets
        // notifyDataSetChanged in the click handlers reset the other rows.
        holder.getView<CheckBox>(R.id.cbItem).isChecked = selectedTel?.tel_id == item.tel_id

      }

    }



}
