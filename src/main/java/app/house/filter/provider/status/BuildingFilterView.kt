/*
 * Builds a filter panel for building, unit and home ranges. Each range has a min and max text
 * field and a two-button radio group for its search type. Every text edit and radio change goes
 * through notifyListener, which reports all nine current values at once to the single
 * OnSearchListener. setData fills the panel from a HouseProviderDTO, and reset blanks it.
 */
package app.house.filter.provider.status

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import app.file.JsonUtils
import app.ui.district.select.addAfterTextChangedListener
import com.dalmevio.mse.entity.dto.house.HouseProviderDTO
import com.dalmevio.mse.entity.model.house_store.MinMaxDTO
import com.taizou.yfsaas.R
import kotlinx.android.synthetic.main.item_building_provider.view.*

class BuildingFilterView : LinearLayout, RadioGroup.OnCheckedChangeListener {
    // Only one listener is kept, and setListener replaces it; changes made before it is set are
    // not reported.
    private var listener: OnSearchListener? = null

    private var buildingType = ""
    private var unitType = ""
    private var homeType = ""

    constructor(context: Context) : super(context) {
        initViews()
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.item_building_provider, this, true)
        etMinBuilding.addAfterTextChangedListener {
            notifyListener()
        }
        etMaxBuilding.addAfterTextChangedListener {
            notifyListener()
        }
        etMinUnit.addAfterTextChangedListener {
            notifyListener()
        }
        etMaxUnit.addAfterTextChangedListener {
            notifyListener()
        }
        etMinHome.addAfterTextChangedListener {
            notifyListener()
        }
        etMaxHome.addAfterTextChangedListener {
            notifyListener()
        }
        // All three groups share this view as their listener, and onCheckedChanged tells them
        // apart by the checked button id.
        rgBuilding.setOnCheckedChangeListener(this)
        rgUnit.setOnCheckedChangeListener(this)
        rgHome.setOnCheckedChangeListener(this)
    }

    // Sends the text of all six fields, empty ones included, with the three stored types, so the
    // receiver always gets a full snapshot rather than only the changed value.
    private fun notifyListener() {
        listener?.onSearch(
            etMinBuilding.text.toString(), etMaxBuilding.text.toString(), buildingType,
            etMinUnit.text.toString(), etMaxUnit.text.toString(), unitType,
            etMinHome.text.toString(), etMaxHome.text.toString(), homeType
        )
    }

    // Only the stored types are cleared, and the radio buttons stay checked, so the visible
    // selection and the reported types can differ until a button is checked again.
    fun reset() {
        etMinBuilding.setText("")
        etMaxBuilding.setText("")
        etMinUnit.setText("")
        etMaxUnit.setText("")
        etMinHome.setText("")
        etMaxHome.setText("")

        buildingType = ""
        unitType = ""
        homeType = ""
    }

    // A checkedId that matches no listed button, such as the -1 a RadioGroup reports when cleared,
    // changes no type but still triggers a notification.
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.rbBuildingBlur -> buildingType = rbBuildingBlur.text.toString()
            R.id.rbBuildingPrecision -> buildingType = rbBuildingPrecision.text.toString()
            R.id.rbUnitBlur -> unitType = rbUnitBlur.text.toString()
            R.id.rbUnitPrecision -> unitType = rbUnitPrecision.text.toString()
            R.id.rbHomeBlur -> homeType = rbHomeBlur.text.toString()
            R.id.rbHomePrecision -> homeType = rbHomePrecision.text.toString()
        }
        notifyListener()
    }

    // The radio state is set first, which can fire onCheckedChanged and store the button text. The
    // types are then overwritten with the DTO values, so the DTO wins.
    fun setData(provider: HouseProviderDTO?) {
        val code = provider?.codeSearchType
        val building = provider?.block
        val unit = provider?.unit
        val home = provider?.roomCode
        val buildingSearchType = provider?.blockSearchType
        val unitSearchType = provider?.unitSearchType
        //栋
        setRadioChecked(buildingSearchType,rbBuildingBlur,rbBuildingPrecision)
        //单元
        setRadioChecked(unitSearchType,rbUnitBlur,rbUnitPrecision)
        //户
        setRadioChecked(code,rbHomeBlur,rbHomePrecision)

        // Null search types become empty strings, so notifyListener never reports null types.
        buildingType = buildingSearchType ?: ""
        unitType = unitSearchType ?: ""
        homeType = code ?: ""

        // Each range is a JSON string parsed into min and max, and a value of "0" shows as an
        // empty field. For example, min "0" and max "12" leaves the min box blank and puts 12 in
        // the max box. A null or blank range clears both boxes.
        if (!building.isNullOrBlank()) {
            JsonUtils.fromJson(building, MinMaxDTO::class.java).apply {
                etMinBuilding.setText(if (min == "0") "" else min)
                etMaxBuilding.setText(if (max == "0") "" else max)
            }
        }else{
            etMinBuilding.setText("")
            etMaxBuilding.setText("")
        }

        if (!unit.isNullOrBlank()) {
            JsonUtils.fromJson(unit, MinMaxDTO::class.java).apply {
                etMinUnit.setText(if (min == "0") "" else min)
                etMaxUnit.setText(if (max == "0") "" else max)
            }
        }else{
            etMinUnit.setText("")
            etMaxUnit.setText("")
        }

        if (!home.isNullOrBlank()) {
            JsonUtils.fromJson(home, MinMaxDTO::class.java).apply {
                etMinHome.setText(if (min == "0") "" else min)
                etMaxHome.setText(if (max == "0") "" else max)
            }
        }else{
            etMinHome.setText("")
            etMaxHome.setText("")
        }

    }

    // Checks exactly one of the two buttons. Any type not matched by an earlier branch falls to
    // else, which checks rb1.
    private fun setRadioChecked(type: String?,rb1:RadioButton,rb2:RadioButton) {
        when (type) {
            "" -> {
                rb1.isChecked = true
                rb2.isChecked = false
            }
            "" -> {
                rb1.isChecked = false
                rb2.isChecked = true
            }
            else -> {
                rb1.isChecked = true
                rb2.isChecked = false
            }
        }
    }

    fun setListener(listener: OnSearchListener) {
        this.listener = listener
    }

    interface OnSearchListener {
        fun onSearch(
            minBuilding: String,
            maxBuilding: String,
            buildingType: String,
            minUnit: String,
            maxUnit: String,
            unitType: String,
            minHome: String,
            maxHome: String,
            homeType: String
        )
    }
}
