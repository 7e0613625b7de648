/*
 * Runs the first step of adding a house, with one mutable HousePropertyVO as shared state that the
 * next step receives and returns. The steps depend on order: choosing a community clears any
 * chosen room and loads roomCodeData, and the floor picker opens only once that data has arrived.
 * The room picked in HouseFloorActivity and the owner entered in a bottom sheet are written back
 * into houseProperty. The next-step button checks fields locally in page order, then asks the
 * server through houseCheckNext. Only a reply without a message opens
 * HouseOperationObjectActivity, and its returned property replaces the local one.
 */
package com.dalmevio.mse.activity.qj.house.operation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.house.callback.ChooseCommunityFragment
import app.util.addActivityToStack
import app.util.removeActivityFromStack
import app.util.showToast
import app.util2.HouseMustUtil
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.entity.dto.RoomCodeDTO
import com.dalmevio.mse.entity.dto.house.HouseMustDTO
import com.dalmevio.mse.entity.vo.house.BlockVO
import com.dalmevio.mse.entity.vo.house.CommunityJson
import com.dalmevio.mse.entity.vo.house.HousePropertyVO
import com.dalmevio.mse.entity.vo.house.RoomCode
import com.dalmevio.mse.entity.vo.house.RoomCodeDataVO
import com.dalmevio.mse.entity.vo.house.RoomCodeFloorVO
import com.dalmevio.mse.entity.vo.house.UnitVO
import com.dalmevio.mse.view.qj.HouseInputView
import com.example.eallnetwork.client.base.BaseResult
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.taizou.yfsaas.R
import house.operation.api.HouseOperationRepository
import kotlinx.coroutines.launch

/**
 * 录入房源第一步：选小区（ChooseCommunityFragment）、选房号（HouseFloorActivity）、填业主，
 * 校验后进入房源对象（HouseOperationObjectActivity）。extras：type（出售/出租）、purpose（用途）。
 */
class HouseOperationBasicActivity : BaseVMActivity() {
    /**
     * The repository is created on first use by the community or next-step requests.
     */
    private val repository by lazy { HouseOperationRepository() }
    /**
     * This is a var because the result from the next step replaces it as a whole.
     */
    private var houseProperty = HousePropertyVO()
    /**
     * This stays null until the room data for the current community arrives, and it is cleared
     * again whenever the community changes.
     */
    private var roomCodeData: RoomCodeDataVO? = null

    override fun getLayoutId() = R.layout.activity_house_op_basic

    override fun onSetup() {}

    override fun initView(savedInstanceState: Bundle?) {
        // This is paired with removeActivityFromStack in onDestroy.
        addActivityToStack(this)
        // Type defaults to "出售". Purpose may stay null.
        houseProperty.type = intent.getStringExtra("type") ?: "出售"
        houseProperty.purpose = intent.getStringExtra("purpose")
    }

    override fun initData() {
        findViewById<View>(R.id.titleBar).findViewById<TextView>(R.id.tvTitleName).text =
            getString(R.string.house_operation_basic)
        findViewById<View>(R.id.titleBar).findViewById<ViewGroup>(R.id.llTitleBack).setOnClickListener { finish() }
        // A null purpose shows as empty, for example "出售-".
        findViewById<HouseInputView>(R.id.houseType).setContent("${houseProperty.type}-${houseProperty.purpose ?: ""}")
        findViewById<HouseInputView>(R.id.community).setOnClickListener { openChooseCommunity() }
        findViewById<HouseInputView>(R.id.roomCode).setOnClickListener { openHouseFloor() }
        findViewById<HouseInputView>(R.id.owner).setOnClickListener { showOwnerSheet() }
        findViewById<TextView>(R.id.btNextStep).setOnClickListener { checkRequiredFields() }
        // The required-field query falls back to the purpose "住宅" when none was given. The owner
        // field is marked required only if the returned list contains ownerName.
        HouseMustUtil.getHouseMust(this, HouseMustDTO(this, houseProperty.purpose ?: "住宅")) {
            houseProperty.houseMust = it.mast
            findViewById<HouseInputView>(R.id.owner).setIsMust(it.mast?.contains("ownerName") == true)
        }
    }

    private fun openChooseCommunity() {
        // The fragment is added over the flCommunity container with slide animations, without
        // replacing anything or using the back stack.
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.fragment_right_in, R.anim.fragment_right_out,
                R.anim.fragment_right_in, R.anim.fragment_right_out)
            .add(R.id.flCommunity, ChooseCommunityFragment())
            .commit()
    }

    /** 选中小区：换小区后房号重选，并取该小区的楼栋 */
    fun onCommunitySelected(community: CommunityJson) {
        // The room and room data are cleared before the request, so a room from the previous
        // community cannot be submitted, and the floor picker stays locked until the new data
        // arrives.
        houseProperty.communityJson = community
        houseProperty.roomCode = null
        roomCodeData = null
        findViewById<HouseInputView>(R.id.community).setContent(community.community)
        findViewById<HouseInputView>(R.id.roomCode).setContent("")
        loadingDialog.show()
        lifecycleScope.launch {
            // The room code request is built from this activity and the chosen community; the
            // second argument is null.
            when (val result = repository.getRoomCodeDTO(RoomCodeDTO(this@HouseOperationBasicActivity, null, community))) {
                is BaseResult.Success -> {
                    loadingDialog.dismiss()
                    roomCodeData = result.data
                }
                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                    result.exception?.errMsg?.let { showToast(it) }
                }
                else -> loadingDialog.dismiss()
            }
        }
    }

    private fun openHouseFloor() {
        val data = roomCodeData
        // This needs both a chosen community and loaded room data with select. A failed room
        // request gives the same prompt as having no community.
        if (houseProperty.communityJson == null || data?.select == null) {
            showToast("请先选择小区")
            return
        }
        // The loaded room data goes to the floor picker as roomCodeVO, and the result comes back
        // under REQUEST_FLOOR.
        startActivityForResult(Intent(this, HouseFloorActivity::class.java).putExtra("roomCodeVO", data), REQUEST_FLOOR)
    }

    /** 业主信息在底部弹框中填写 */
    private fun showOwnerSheet() {
        val dialog = BottomSheetDialog(this, R.style.BottomSheetEdit)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_house_owner, null)
        dialog.setContentView(view)
        val etName = view.findViewById<EditText>(R.id.etOwnerName)
        val etTel = view.findViewById<EditText>(R.id.etTel)
        etName.setText(houseProperty.ownerName)
        etTel.setText(houseProperty.tel)
        // Male is checked unless the stored gender is "女士".
        view.findViewById<RadioButton>(if (houseProperty.ownerGender == "女士") R.id.rbFemale else R.id.rbMale).isChecked = true
        view.findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            houseProperty.ownerName = etName.text.toString().trim()
            houseProperty.tel = etTel.text.toString().trim()
            houseProperty.ownerGender = if (view.findViewById<RadioButton>(R.id.rbFemale).isChecked) "女士" else "先生"
            // The owner field shows name, gender and phone, with a space before the phone. An
            // empty name clears the field even when a phone was entered.
            findViewById<HouseInputView>(R.id.owner).setContent(
                if (houseProperty.ownerName.isNullOrEmpty()) "" else "${houseProperty.ownerName}${houseProperty.ownerGender} ${houseProperty.tel}")
            dialog.dismiss()
        }
        dialog.show()
    }

    /** 按页面顺序校验，第一项不通过即提示；全部通过后由服务端校验能否进入下一步 */
    private fun checkRequiredFields() {
        // Each pair is (passes, message). Owner name and phone are required only when houseMust
        // lists ownerName or tel, so while houseMust is still null neither is required.
        val checks = listOf(
            (houseProperty.communityJson != null) to "请选择小区",
            (houseProperty.roomCode != null) to "请选择房号",
            (houseProperty.houseMust?.contains("ownerName") != true || !houseProperty.ownerName.isNullOrEmpty()) to "请填写业主姓名",
            (houseProperty.houseMust?.contains("tel") != true || !houseProperty.tel.isNullOrEmpty()) to "请填写业主电话",
        )
        // Only the first failing check in list order is shown. For example, with no community and
        // no room, only "请选择小区" appears.
        checks.firstOrNull { !it.first }?.let {
            showToast(it.second)
            return
        }
        loadingDialog.show()
        lifecycleScope.launch {
            // A reply with a message stops here. Only a reply without one moves on.
            when (val result = repository.houseCheckNext(houseProperty)) {
                is BaseResult.Success -> {
                    loadingDialog.dismiss()
                    // 服务端给出提示（如房源已存在）时停在本页
                    val msg = result.data?.msg
                    if (!msg.isNullOrEmpty()) {
                        showToast(msg)
                    } else {
                        val intent = Intent(this@HouseOperationBasicActivity, HouseOperationObjectActivity::class.java)
                        intent.putExtra("HOUSE_PROPERTY", houseProperty)
                        // The whole property goes to the next step under HOUSE_PROPERTY and comes
                        // back under REQUEST_NEXT.
                        startActivityForResult(intent, REQUEST_NEXT)
                    }
                }
                is BaseResult.Error -> {
                    loadingDialog.dismiss()
                    result.exception?.errMsg?.let { showToast(it) }
                }
                else -> loadingDialog.dismiss()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result, or one without data, leaves the state unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) return
        if (requestCode == REQUEST_NEXT) {
            // 从下一步返回，带回已填的房源
            (data.getSerializableExtra("HOUSE_PROPERTY") as HousePropertyVO?)?.let { houseProperty = it }
        } else if (requestCode == REQUEST_FLOOR) {
            // These casts expect all three extras from HouseFloorActivity. The room code takes
            // block and unit names and ids, and the floor and top floor come from the room and
            // unit.
            val block = data.getSerializableExtra("BlockVO") as BlockVO
            val unit = data.getSerializableExtra("UnitVO") as UnitVO
            val room = data.getSerializableExtra("RoomCodeFloorVO") as RoomCodeFloorVO
            houseProperty.roomCode = RoomCode(block.block, unit.unit, room.code, block.blockId, unit.unitId)
            houseProperty.floor = room.floor
            houseProperty.topFloor = unit.totalFloor
            // The room field shows block-unit-room, for example "1-2-301".
            findViewById<HouseInputView>(R.id.roomCode).setContent("${block.block}-${unit.unit}-${room.code}")
        }
    }

    override fun onDestroy() {
        // This undoes the addActivityToStack call made in initView.
        removeActivityFromStack(this)
        super.onDestroy()
    }

    companion object {
        /**
         * The two codes tell the next-step result apart from the floor picker result in
         * onActivityResult.
         */
        const val REQUEST_NEXT = 9999
        const val REQUEST_FLOOR = 1002
    }
}
