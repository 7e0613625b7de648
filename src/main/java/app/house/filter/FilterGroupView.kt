/*
 * Builds one filter section on screen. setData sets the title and feeds each option through
 * addCheckBox, which adds a checkbox to the FlowLayout and takes its checked state first from
 * selectedTexts and then from the matching HouseProviderDTO field. Taps on flow items reach
 * lineItemClick, which reports the option and keeps selectedTexts in step. The start and end date
 * pickers report the current date pair. In department/group mode, onCheckedChanged makes the
 * checkboxes single choice. setData only appends, so clearAll has to run before a section is
 * refilled.
 */
package app.house.filter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.dalmevio.mse.entity.dto.house.HouseProviderDTO
import com.dalmevio.mse.entity.model.house_store.MinMaxDTO
import com.dalmevio.mse.view.qj.FlowLayout
import com.taizou.yfsaas.R

import app.dialog.formatDateByPattern
import app.file.JsonUtils
import app.house.filter.item.BaseChangeListener
import ui.dimension.dpToPxInt
import app.util.visible
import app.util2.showDatePicker

/**
 * One filter section: a title, a wrapping row of checkboxes and a start/end date pair. Every
 * change is reported to the BaseChangeListener tagged with the section title.
 */
open class FilterGroupView(context: Context) : LinearLayout(context), CompoundButton.OnCheckedChangeListener {
    /**
     * Holds only the boxes added in department/group mode, since those are the ones
     * onCheckedChanged unchecks.
     */
    private val checkboxList = ArrayList<CheckBox>()
    //已选中的选项文字
    private val selectedTexts = ArrayList<String>()
    /**
     * Both dates go out with every change, checkbox taps included, and an empty string means no
     * date is set.
     */
    private var startTime = ""
    private var endTime = ""

    /**
     * from is the section title and also the key for the when below. An empty string is never
     * added to the flow, but the call still sets up the dates and the listeners.
     */
    private fun addCheckBox(from: String, string: String? = "", isDepartmentOrGroupType: Boolean, dto: HouseProviderDTO? = null, isOnlyEmpty: Boolean? = false) {
        val checkBox = LayoutInflater.from(getContext()).inflate(R.layout.view_filter_checkbox, null) as CheckBox
        checkBox.setPadding(context.dpToPxInt(10), 0, context.dpToPxInt(10), 0)
        checkBox.minWidth = context.dpToPxInt(77)
        checkBox.text = string
        // Selections remembered in selectedTexts survive a clearAll-free rebuild. A non-blank
        // matching dto field below overrides them.
        if (selectedTexts.contains(string)) {
            checkBox.isChecked = true
        }
        // Cases match the exact section titles passed as from. A title with no case takes its
        // state from selectedTexts only.
        when (from) {
            "58房源" -> if (!dto?.wubaStatus.isNullOrBlank()) checkBox.isChecked = (dto?.wubaStatus == string)
            "房天下房源" -> if (!dto?.ftxStatus.isNullOrBlank()) checkBox.isChecked = (dto?.ftxStatus == string)
            "58房源失败原因" -> if (dto?.wubaError != null) checkBox.isChecked = dto.wubaError?.contains(string)!!
            "房天下失败原因" -> if (dto?.ftxError != null) checkBox.isChecked = dto.ftxError?.contains(string)!!
            "快捷搜索" -> if (dto?.clientSearch != null) checkBox.isChecked = dto.clientSearch?.contains(string)!!
            "产权核验" -> if (!dto?.propertyVerification.isNullOrBlank()) checkBox.isChecked = (dto?.propertyVerification == string)
            "角色人" -> if (!dto?.houseRole.isNullOrBlank()) checkBox.isChecked = (dto?.houseRole == string)
            "装修" -> if (isDepartmentOrGroupType) {
                // In department/group mode a single client field is matched by equality. Otherwise
                // the option is checked when the decoration field contains it.
                if (!dto?.clientDecoration.isNullOrBlank()) checkBox.isChecked = (dto?.clientDecoration == string)
            } else {
                if (dto?.decoration != null) checkBox.isChecked = (dto.decoration?.contains(string)!!)
            }
            "朝向" -> if (isDepartmentOrGroupType) {
                if (!dto?.clientDirection.isNullOrBlank()) checkBox.isChecked = (dto?.clientDirection == string)
            } else {
                if (dto?.direction != null) checkBox.isChecked = dto.direction?.contains(string)!!
            }
            "用途" -> if (dto?.purpose != null) checkBox.isChecked = (dto.purpose?.contains(string)!!)
            "产权性质" -> if (dto?.property != null) checkBox.isChecked = (dto.property?.contains(string)!!)
            "房本性质" -> if (dto?.housingNature != null) checkBox.isChecked = dto.housingNature?.contains(string)!!
            "电梯类型" -> if (!dto?.elevatorType.isNullOrBlank()) checkBox.isChecked = (dto?.elevatorType == string)
            "快速搜索" ->
                if (dto?.quickSearch != null) {
                    // With isOnlyEmpty true, the state comes from quickPoolSearch, but the guard
                    // above still tests quickSearch.
                    if (isOnlyEmpty == true) {
                        checkBox.isChecked = dto.quickPoolSearch?.contains(string)!!
                    } else {
                        checkBox.isChecked = dto.quickSearch?.contains(string)!!
                    }
                }
            "我的" -> if (dto?.quickSearch != null) checkBox.isChecked = dto.allSearch == string
            "靓房" -> if (!dto?.ifLight.isNullOrBlank()) checkBox.isChecked = (if (dto?.ifLight == "1") "是" else "否") == string
            "跟进类型" -> {
                if (!dto?.followType.isNullOrBlank()) checkBox.isChecked = dto?.followType == string
                if (!dto?.followDate.isNullOrBlank()) {
                    // followDate holds MinMaxDTO JSON, and its min and max become the start and
                    // end dates. This runs once per option, so the same values get written again
                    // each time.
                    val minMaxDto = JsonUtils.fromJson(dto?.followDate!!, MinMaxDTO::class.java)
                    startTime = minMaxDto.min
                    endTime = minMaxDto.max
                    findViewById<EditText>(R.id.etStartTime).setText(startTime)
                    findViewById<EditText>(R.id.etEndTime).setText(endTime)
                } else {
                    // Only the shown text is cleared here; startTime and endTime keep whatever
                    // values they had before.
                    findViewById<EditText>(R.id.etStartTime).setText("")
                    findViewById<EditText>(R.id.etEndTime).setText("")
                }
            }
            "部门类型" -> if (!dto?.followDept.isNullOrBlank()) checkBox.isChecked = dto?.followDept == string
        }
        // Only in this mode does a box join the single-choice group. In every other mode several
        // options can be checked at once.
        if (isDepartmentOrGroupType) {
            checkBox.setOnCheckedChangeListener(this)
            checkboxList.add(checkBox)
        }

        // These handlers are replaced on every addCheckBox call, so the latest one wins, and each
        // of them carries the same from.
        findViewById<EditText>(R.id.etStartTime).setOnClickListener { startTimeClick(from, it) }
        findViewById<EditText>(R.id.etEndTime).setOnClickListener { endTimeClick(from, it) }

        findViewById<FlowLayout>(R.id.llCheckBox).setSpacing(context.dpToPxInt(8), context.dpToPxInt(10))

        if (!string.isNullOrEmpty()) findViewById<FlowLayout>(R.id.llCheckBox).addView(checkBox)
        // Reset on each call, this listener routes every flow item tap to lineItemClick.
        findViewById<FlowLayout>(R.id.llCheckBox).setOnLineLayoutItemListener { parent, child, position -> lineItemClick(from, parent, child, position) }
    }

    private fun startTimeClick(from: String, v: View) {
        showDatePicker(context, findViewById<EditText>(R.id.etStartTime)) {
            startTime = formatDateByPattern(it)
            findViewById<EditText>(R.id.etStartTime).setText(startTime)
            // The date change is sent with checked true and an empty option text, together with
            // the other current date.
            listener?.onBaseChanged(from, true, "", startTime, endTime)
        }
    }

    private fun endTimeClick(from: String, v: View) {
        showDatePicker(context, findViewById<EditText>(R.id.etEndTime)) {
            endTime = formatDateByPattern(it)
            findViewById<EditText>(R.id.etEndTime).setText(endTime)
            listener?.onBaseChanged(from, true, "", startTime, endTime)
        }
    }

    /**
     * The listener gets the option's current state. selectedTexts mirrors it, and removeAll drops
     * every copy of the text.
     */
    private fun lineItemClick(from: String, parent: ViewGroup, child: View, position: Int) {
        val checked = (child as CheckBox).isChecked
        val text = child.text.toString()
        // The listener is called before selectedTexts is updated.
        listener?.onBaseChanged(from, checked, text, startTime, endTime)
        if (checked) selectedTexts.add(text)
        else selectedTexts.removeAll { it == text }
    }

    /**
     * Options are appended to any already present. tvWithTitle is only ever made visible here and
     * is never hidden again.
     */
    fun setData(from: String, stringArray: ArrayList<String>, isDepartmentOrGroupType: Boolean = false, dto: HouseProviderDTO? = null, isOnlyEmpty: Boolean? = false) {
        findViewById<TextView>(R.id.tvTitle).text = from
        if (isDepartmentOrGroupType) {
            findViewById<TextView>(R.id.tvWithTitle).visible()
        }
        for (string in stringArray) {
            addCheckBox(from, string, isDepartmentOrGroupType, dto, isOnlyEmpty)
        }
    }

    /**
     * This overload passes empty option text, so it adds no visible box. Only the dto-driven dates
     * and the click handlers take effect.
     */
    fun setData(title: String, needMark: Boolean = false, dto: HouseProviderDTO? = null, isOnlyEmpty: Boolean? = false) {
        findViewById<TextView>(R.id.tvTitle).text = title
        if (needMark) {
            findViewById<TextView>(R.id.tvWithTitle).visible()
        }
        addCheckBox(title, "", needMark, dto, isOnlyEmpty)
    }

    /**
     * The date EditText contents and tvWithTitle visibility are left as they are.
     */
    fun clearAll() {
        findViewById<FlowLayout>(R.id.llCheckBox).removeAllViews()
        checkboxList.clear()
        selectedTexts.clear()
        startTime = ""
        endTime = ""
    }

    //单选：选中一个时取消其他选项
    override fun onCheckedChanged(buttonView: CompoundButton?,isChecked: Boolean){
        if (isChecked){
            // Unchecking the others calls this method again with isChecked false, and that call
            // does nothing, so the chain stops after one level.
            checkboxList.filter { it != buttonView }.forEach { it.isChecked = false }
        }
    }

    /**
     * While this is null, changes are still tracked in selectedTexts and the date fields but
     * reported nowhere.
     */
    private var listener: BaseChangeListener? = null

    fun getListener(): BaseChangeListener? = listener

    fun setListener(listener: BaseChangeListener) {
        this.listener = listener
    }

}
