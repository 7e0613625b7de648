/*
 * Builds an ApplyBrivolioDTO from the form and sends it through the repository's saveAttendance.
 * initData wires the rows: the type row opens a sheet over the loaded types, and each other row
 * starts a search screen under its own request code. onActivityResult copies the chosen items into
 * the dto and shows their names. With a brivolioId extra, loadDetail fills in the existing type,
 * times and memo. The time tabs open a five-wheel picker; setupTimeTabs keeps its choice in
 * startRef and spentRef, and applyTime turns that into epoch seconds in the dto.
 */
package com.dalmevio.mse.activity.qj.brivolio

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import app.brivolio.BrivolioListKey
import app.brivolio.BrivolioSelectListener
import app.brivolio.BrivolioSheetFragment
import app.brivolio.BrivolioTabCallback
import app.dialog.ClickThrottle
import app.util.getColorCompat
import app.util.showToast as toast
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.dalmevio.mse.activity.qj.base.BaseVMActivity
import com.dalmevio.mse.activity.qj.brivolio.search.CollaborationPeopleActivity
import com.dalmevio.mse.activity.qj.brivolio.search.ContractNumberActivity
import com.dalmevio.mse.activity.qj.brivolio.search.HouseNumberActivity
import com.dalmevio.mse.activity.qj.brivolio.search.PassengerSourceTwoActivity
import com.dalmevio.mse.activity.qj.brivolio.search.SearchMainPeopleActivity
import com.dalmevio.mse.activity.qj.brivolio.search.StoreLocationActivity
import com.dalmevio.mse.entity.dto.ApplyBrivolioDTO
import com.dalmevio.mse.entity.dto.AttendanceDetailDTO
import com.dalmevio.mse.entity.dto.BrivolioTypeDTO
import com.dalmevio.mse.entity.dto.ChiefVOItem
import com.dalmevio.mse.entity.dto.ClientItem
import com.dalmevio.mse.entity.dto.DealResourceItem
import com.dalmevio.mse.entity.dto.HelperVOItem
import com.dalmevio.mse.entity.dto.HouseItem
import com.dalmevio.mse.entity.dto.PlanPositionItem
import com.dalmevio.mse.entity.vo.brivolio.BrivolioTypeVO
import com.dalmevio.mse.entity.vo.brivolio.UserList
import com.example.eallnetwork.client.base.BaseResult
import com.google.android.material.tabs.TabLayout
import com.taizou.yfsaas.R
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 申请（或修改，extra brivolioId）外勤：类型（一级、二级分类）、开始时间和耗时、负责人、协同人、房源、客源、
 * 合同、门店和备注；提交后回到列表（RESULT_OK）。时间在两个页签里显示，滚轮每动一下就由
 * BrivolioTabCallback 调 setupTimeTabs 刷新页签。
 */
class ApplyBrivolioActivity : BaseVMActivity(), BrivolioSelectListener {

    private val repository by lazy { ApplyBrivolioFactory() }
    /**
     * A single dto gathers every row's choice until submit sends it.
     */
    private val dto by lazy { ApplyBrivolioDTO(this) }
    /**
     * Null until loadTypes succeeds; while it is null or empty, showTypeSheet only shows a toast.
     */
    private var types: ArrayList<BrivolioTypeVO>? = null

    /** The start ("yyyy-MM-dd HH:mm") and the minutes spent that the time picker last showed. */
    private val startRef = kotlin.jvm.internal.Ref.ObjectRef<String>()
    /**
     * Minutes as a decimal string, for example "90" for 1 hour 30 minutes; null until the picker
     * is first confirmed.
     */
    private val spentRef = kotlin.jvm.internal.Ref.ObjectRef<String>()
    /**
     * The index of each title matches its tab position, and setupTimeTabs uses it as the prefix of
     * that tab's text.
     */
    private val timeTitles = arrayListOf("开始时间", "耗费时长")

    override fun getLayoutId() = R.layout.activity_apply_brivolio

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tvTitleName).text = if (brivolioId() == null) "申请外勤" else "修改外勤"
        findViewById<View>(R.id.llTitleBack).setOnClickListener { finish() }
        val tabs = findViewById<TabLayout>(R.id.tlTime)
        timeTitles.forEach { tabs.addTab(tabs.newTab().setText(it)) }
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // The first added tab is selected automatically, so a first tap on it comes in as a
            // reselect.
            override fun onTabSelected(tab: TabLayout.Tab) = showTimePicker(tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            // Reselect also opens the picker, so tapping the tab already selected still works.
            override fun onTabReselected(tab: TabLayout.Tab) = showTimePicker(tab.position)
        })
    }

    override fun initData() {
        row(R.id.tvType) { showTypeSheet() }
        row(R.id.tvChief) { pick(SearchMainPeopleActivity::class.java, CHIEF) { putExtra("peopleType", 1) } }
        // Each search screen gets the dto's current selection for its row.
        row(R.id.tvHelper) { pick(CollaborationPeopleActivity::class.java, HELPER) { putExtra("collaborationPeopleData", dto.helper) } }
        row(R.id.tvHouse) { pick(HouseNumberActivity::class.java, HOUSE) { putExtra("houseNumber", dto.house_resource).putExtra("houseType", "房源") } }
        row(R.id.tvClient) { pick(PassengerSourceTwoActivity::class.java, CLIENT) { putExtra("sourceNumber", dto.client_resource).putExtra("houseType", "客源") } }
        row(R.id.tvContract) { pick(ContractNumberActivity::class.java, CONTRACT) { putExtra("contractNumber", dto.deal_resource) } }
        row(R.id.tvStore) { pick(StoreLocationActivity::class.java, STORE) { putExtra("storeLocation", dto.position_info) } }
        // ClickThrottle filters out repeated taps, so one submit runs per burst of taps.
        findViewById<TextView>(R.id.tvSubmit).setOnClickListener { if (!ClickThrottle.isFastClick()) submit() }
        loadTypes()
        // loadTypes and loadDetail run in separate coroutines, and either may finish first.
        brivolioId()?.let { loadDetail(it) }
    }

    private fun brivolioId(): String? = intent.getStringExtra("brivolioId")

    private fun row(id: Int, onClick: () -> Unit) = findViewById<View>(id).setOnClickListener { onClick() }

    /**
     * extras runs on the new Intent and must return it; the callers' putExtra chains do this,
     * since putExtra returns the same Intent.
     */
    private fun pick(screen: Class<*>, requestCode: Int, extras: Intent.() -> Intent) {
        startActivityForResult(Intent(this, screen).extras(), requestCode)
    }

    private fun loadTypes() {
        lifecycleScope.launch {
            val result = repository.typeList(BrivolioTypeDTO(this@ApplyBrivolioActivity))
            // On an error, types stays null and the type row only shows its toast.
            if (result is BaseResult.Success) types = result.data
        }
    }

    /** An application being changed: its type, time and note as they stand. */
    private fun loadDetail(id: String) {
        lifecycleScope.launch {
            val result = repository.attendanceDetail(AttendanceDetailDTO(this@ApplyBrivolioActivity, id))
            if (result is BaseResult.Success) {
                // A null body leaves the form as it is.
                val detail = result.data ?: return@launch
                dto.document_id = id
                // Goes through the same path as a choice from the sheet, so the dto and the type
                // label are updated the same way.
                onBrivolioSelected(detail.type, detail.typeid, detail.sort_name, detail.sort_id)
                // The stored times are copied as received; the time tabs keep their plain titles
                // until the picker is used.
                dto.start = detail.start
                dto.plan_end = detail.plan_end
                dto.time_spent = detail.time_spent
                findViewById<EditText>(R.id.etMemo).setText(detail.memo)
            }
        }
    }

    private fun showTypeSheet() {
        val list = types
        if (list.isNullOrEmpty()) {
            toast("暂无外勤类型")
            return
        }
        val sheet = BrivolioSheetFragment().apply {
            arguments = Bundle().apply { putSerializable(BrivolioListKey.BrivolioListKey, list) }
            setCallback(this@ApplyBrivolioActivity)
        }
        // The sheet goes on the back stack, so Back removes the sheet before it closes the screen.
        supportFragmentManager.beginTransaction().replace(R.id.flSheet, sheet).addToBackStack(null).commit()
    }

    override fun onBrivolioSelected(parentName: String?, parentId: String?, childName: String?, childId: String?) {
        dto.type = parentName
        dto.typeid = parentId
        dto.sort_name = childName
        dto.sort_id = childId
        // Nulls are dropped, so a parent alone shows as "A" and a parent with a child as "A-B".
        findViewById<TextView>(R.id.tvType).text = listOfNotNull(parentName, childName).joinToString("-")
    }

    /** Start: the next seven days, hour and minute; spent: hours and minutes. */
    private fun showTimePicker(selectedIndex: Int) {
        // The columns are rebuilt on each opening, so the day list always starts today.
        val columns = timeColumns()
        // On confirm, the five wheel indices update the tabs and both refs before applyTime reads
        // them; the sixth index is ignored.
        val picker = OptionsPickerBuilder(this) { o1, o2, o3, o4, o5, _ ->
            setupTimeTabs(findViewById(R.id.tlTime), timeTitles, columns, selectedIndex, startRef, spentRef, o1, o2, o3, o4, o5)
            applyTime()
        }.setOptionsSelectChangeListener(
            BrivolioTabCallback(findViewById(R.id.tlTime), timeTitles, columns, selectedIndex, startRef, spentRef)
        ).setLabels(arrayOf("", "时", "分", "小时", "分钟"))
            .setSubmitColor(getColorCompat(R.color.blueGreen))
            .build<String>()
        picker.setNPicker(columns[0], columns[1], columns[2], columns[3], columns[4])
        picker.show()
    }

    /** The picked start and time spent, in the form the server stores: seconds since the epoch. */
    private fun applyTime() {
        // Returns early until the picker has been confirmed at least once.
        val start = startRef.element ?: return
        val minutes = spentRef.element?.toLongOrNull() ?: return
        // SimpleDateFormat parses in the device's default time zone; Locale.CHINA affects only the
        // text rules.
        val startSeconds = (FORMAT.parse(start)?.time ?: return) / 1000
        dto.start = startSeconds.toString()
        dto.time_spent = minutes.toString()
        // The planned end is the start plus minutes × 60; for 90 minutes that is start + 5400
        // seconds.
        dto.plan_end = (startSeconds + minutes * 60).toString()
    }

    private fun submit() {
        dto.memo = findViewById<EditText>(R.id.etMemo).text.toString().trim()
        when {
            dto.typeid.isNullOrEmpty() -> toast("请选择外勤类型")
            // A time spent of 0 (both wheels at 0), missing or not a number counts as 0 and is
            // rejected.
            dto.start.isNullOrEmpty() || (dto.time_spent?.toLongOrNull() ?: 0) <= 0 -> toast("请选择外勤时间和耗费时长")
            else -> {
                // The dialog is dismissed in both result branches.
                loadingDialog.show()
                lifecycleScope.launch {
                    when (val result = repository.saveAttendance(dto)) {
                        is BaseResult.Success -> {
                            loadingDialog.dismiss()
                            toast("提交成功")
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                        is BaseResult.Error -> {
                            loadingDialog.dismiss()
                            // An error without a message only dismisses the dialog.
                            result.exception?.errMsg?.let { toast(it) }
                        }
                    }
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled searches leave the earlier selection in place.
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            CHIEF -> (data.getSerializableExtra("brivolioPeoplMoreRadioAdaptereData") as? UserList)?.let {
                // The single chosen person becomes a one-item chief list; a null department or
                // user id becomes "".
                dto.chief = arrayListOf(ChiefVOItem(it.department_id ?: "", it.id ?: "", username = it.username))
                show(R.id.tvChief, listOf(it.username))
            }
            // Because of erasure, as? checks only that the extra is an ArrayList; the item types
            // are not checked at runtime.
            HELPER -> (data.getSerializableExtra("collaborationPeopleData") as? ArrayList<HelperVOItem>)?.let {
                dto.helper = it
                show(R.id.tvHelper, it.map { helper -> helper.username })
            }
            HOUSE -> (data.getSerializableExtra("houseNumber") as? ArrayList<HouseItem>)?.let {
                dto.house_resource = it
                show(R.id.tvHouse, it.map { house -> house.fk_code })
            }
            CLIENT -> (data.getSerializableExtra("sourceNumber") as? ArrayList<ClientItem>)?.let {
                dto.client_resource = it
                show(R.id.tvClient, it.map { client -> client.client_code })
            }
            CONTRACT -> (data.getSerializableExtra("contractNumber") as? ArrayList<DealResourceItem>)?.let {
                dto.deal_resource = it
                show(R.id.tvContract, it.map { deal -> deal.deal_code })
            }
            STORE -> (data.getSerializableExtra("storeLocation") as? ArrayList<PlanPositionItem>)?.let {
                dto.position_info = it
                show(R.id.tvStore, it.map { store -> store.position })
            }
        }
    }

    private fun show(id: Int, names: List<String?>) {
        // An empty list, or one holding only nulls, shows "请选择" again.
        findViewById<TextView>(id).text = names.filterNotNull().joinToString("、").ifEmpty { "请选择" }
    }

    override fun onSetup() {}

    companion object {
        /**
         * Request codes 11 to 16 tell onActivityResult which row a result belongs to.
         */
        private const val CHIEF = 11
        private const val HELPER = 12
        private const val HOUSE = 13
        private const val CLIENT = 14
        private const val CONTRACT = 15
        private const val STORE = 16
        private val FORMAT = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)

        /** The picker's five columns: days ("yyyy-MM-dd"), hours, minutes, hours spent, minutes spent. */
        fun timeColumns(): ArrayList<ArrayList<String>> {
            val days = ArrayList<String>()
            val calendar = Calendar.getInstance()
            // Seven days: today and the six that follow.
            repeat(7) {
                days.add(SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.time))
                calendar.add(Calendar.DAY_OF_MONTH, 1)
            }
            val hours = ArrayList((0..23).map { "%02d".format(it) })
            // Steps of 5 give twelve entries, from "00" to "55".
            val minutes = ArrayList((0..55 step 5).map { "%02d".format(it) })
            val spentHours = ArrayList((0..12).map { it.toString() })
            // With 0–12 hours and 0–50 minutes in steps of 10, the longest time is 12 × 60 + 50 =
            // 770 minutes.
            val spentMinutes = ArrayList((0..50 step 10).map { it.toString() })
            return arrayListOf(days, hours, minutes, spentHours, spentMinutes)
        }

        /**
         * Shows the wheels' values in the time tabs: the start in the first, the time spent in the
         * second, keeping them in firstCallback (start) and secondCallback (minutes spent); the tab
         * the picker was opened from stays selected.
         */
        @JvmStatic
        fun setupTimeTabs(
            tabLayout: TabLayout, titles: ArrayList<*>, fragments: ArrayList<*>, selectedIndex: Int,
            firstCallback: kotlin.jvm.internal.Ref.ObjectRef<*>, secondCallback: kotlin.jvm.internal.Ref.ObjectRef<*>,
            option1: Int, option2: Int, option3: Int, option4: Int, option5: Int
        ) {
            // fragments holds the picker columns, and each entry is read as a list.
            val columns = fragments.map { it as List<*> }
            // Indices (0, 9, 6) give the first day followed by " 09:30".
            val start = "${columns[0][option1]} ${columns[1][option2]}:${columns[2][option3]}"
            // Indices 1 and 3 give 1 × 60 + 30 = 90 minutes.
            val spentMinutes = columns[3][option4].toString().toInt() * 60 + columns[4][option5].toString().toInt()
            @Suppress("UNCHECKED_CAST")
            (firstCallback as kotlin.jvm.internal.Ref.ObjectRef<String>).element = start
            @Suppress("UNCHECKED_CAST")
            (secondCallback as kotlin.jvm.internal.Ref.ObjectRef<String>).element = spentMinutes.toString()
            // 90 minutes shows as "耗费时长 1小时30分钟".
            val shown = listOf("${titles[0]} $start", "${titles[1]} ${spentMinutes / 60}小时${spentMinutes % 60}分钟")
            shown.forEachIndexed { i, text -> tabLayout.getTabAt(i)?.text = text }
            // Selecting a tab that is already selected would fire onTabReselected and open another
            // picker, so only an unselected tab is selected.
            tabLayout.getTabAt(selectedIndex)?.let { if (!it.isSelected) it.select() }
        }
    }
}
