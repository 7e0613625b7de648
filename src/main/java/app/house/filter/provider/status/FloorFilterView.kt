/*
 * Builds a floor filter in which a set of checkboxes acts as a single choice and a min/max text
 * range is the alternative. Checking a box unchecks the others and clears the range, and focusing
 * either range field unchecks every box, so the two modes exclude each other. Both paths report to
 * one HouseChangeListener: box changes carry the box text, and range edits carry the current min
 * and max. setData restores either mode from a HouseProviderDTO.
 */
package app.house.filter.provider.status

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import app.file.JsonUtils
import app.ui.district.select.addAfterTextChangedListener
import com.dalmevio.mse.entity.dto.house.HouseProviderDTO
import com.dalmevio.mse.entity.model.house_store.MinMaxDTO
import com.taizou.yfsaas.R
import kotlinx.android.synthetic.main.item_floor_provider.view.*
import app.util.gone

/**
 * 楼层自定义View
 */
class FloorFilterView(
    context: Context,
    private val type: String = ""
) : LinearLayout(context), CompoundButton.OnCheckedChangeListener, View.OnFocusChangeListener {
    private var listener: HouseChangeListener? = null

    private val defaultType = ""
    private var minFloor = ""
    private var maxFloor = ""

    /**
     * Holds the boxes that take part in the exclusive selection. For one type value only the first
     * two are added, and the other two are hidden.
     */
    private val floorBoxes: ArrayList<CheckBox> = ArrayList()

    init {
        initViews()
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.item_floor_provider, this, true)
        rbFloorOne.setOnCheckedChangeListener(this)
        rbFloorTwo.setOnCheckedChangeListener(this)
        rbFloorThree.setOnCheckedChangeListener(this)
        rbFloorFour.setOnCheckedChangeListener(this)
        if (type == "") {
            rbFloorThree.gone()
            rbFloorFour.gone()
        }
        floorBoxes.add(rbFloorOne)
        floorBoxes.add(rbFloorTwo)
        if (type != "") {
            floorBoxes.add(rbFloorThree)
            floorBoxes.add(rbFloorFour)
        }
        etMinFloor.onFocusChangeListener = this
        etMaxFloor.onFocusChangeListener = this

        etMinFloor.addAfterTextChangedListener {
            minFloor = it.toString()
            listener?.onHouseChanged(defaultType, false, "", minFloor, maxFloor)
        }
        etMaxFloor.addAfterTextChangedListener {
            maxFloor = it.toString()
            listener?.onHouseChanged(defaultType, false, "", minFloor, maxFloor)
        }
    }

    /**
     * Unchecking the other boxes re-enters this method with isChecked false, so the listener also
     * hears each box being cleared before the final call for the checked one.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            floorBoxes.forEach {
                if (it != buttonView) {
                    it.isChecked = false
                }
            }
            //清空楼层
            etMinFloor.setText("")
            etMaxFloor.setText("")
        }
        listener?.onHouseChanged(defaultType, isChecked, buttonView?.text.toString())
    }

    /**
     * Gaining focus on either range field clears every box, which switches the filter to range
     * mode.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            floorBoxes.forEach {
                it.isChecked = false
            }
        }
    }

    /**
     * When floorBool is true, floor holds a box label and the box with that text is checked; a
     * label matching no box checks nothing. Otherwise floor is a JSON range with "0" shown as
     * blank, and all boxes are unchecked after the fields are filled.
     */
    fun setData(provider: HouseProviderDTO?) {
        if (provider?.floorBool == true) {
            floorBoxes.forEach {
                if (it.text.toString() == provider.floor) {
                    it.isChecked = true
                }
            }
        } else {
            val floor = provider?.floor
            if (!floor.isNullOrBlank()) {
                JsonUtils.fromJson<MinMaxDTO>(provider?.floor!!, MinMaxDTO::class.java).apply {
                    etMinFloor.setText(if (min == "0") "" else min)
                    etMaxFloor.setText(if (max == "0") "" else max)
                }
            } else {
                etMinFloor.setText("")
                etMaxFloor.setText("")
            }
            floorBoxes.forEach {
                it.isChecked = false
            }

        }
    }

    fun setListener(listener: HouseChangeListener) {
        this.listener = listener
    }
}
