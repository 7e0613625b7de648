/*
 * Room-count filter made of six fixed checkboxes from the layout plus min and max inputs, which
 * reports changes to a HouseChangeListener under title. Checking a box unchecks the others and
 * clears the inputs. Focusing either input unchecks every box. setData restores earlier state: a
 * flagged room value checks the box with the same text, and otherwise room is parsed as a JSON
 * range into the inputs.
 */
package app.house.filter.provider.status

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import com.dalmevio.mse.entity.dto.house.HouseProviderDTO
import com.dalmevio.mse.entity.model.house_store.MinMaxDTO
import com.taizou.yfsaas.R
import app.file.JsonUtils
import app.ui.district.select.addAfterTextChangedListener
import kotlinx.android.synthetic.main.item_room_provider.view.*

/**
 * 房型筛选的控件
 * */
class RoomFilterView(context: Context) : LinearLayout(context), CompoundButton.OnCheckedChangeListener, View.OnFocusChangeListener{
    private var listener: HouseChangeListener? = null
    private val title = ""
    // Caches the latest input texts so that each text callback can report both bounds at once.
    private var minRoom = ""
    private var maxRoom = ""

    private val checkBoxes = ArrayList<CheckBox>()

    init {
        initViews()
    }

    fun reset() {

    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.item_room_provider, this, true)
        rbRoom.setOnCheckedChangeListener(this)
        rbRoomOne.setOnCheckedChangeListener(this)
        rbRoomTwo.setOnCheckedChangeListener(this)
        rbRoomThree.setOnCheckedChangeListener(this)
        rbRoomFour.setOnCheckedChangeListener(this)
        rbRoomFive.setOnCheckedChangeListener(this)

        checkBoxes.add(rbRoom)
        checkBoxes.add(rbRoomOne)
        checkBoxes.add(rbRoomTwo)
        checkBoxes.add(rbRoomThree)
        checkBoxes.add(rbRoomFour)
        checkBoxes.add(rbRoomFive)

        etMinRoom.onFocusChangeListener = this
        etMaxRoom.onFocusChangeListener = this
        // Edits report with the checked flag false and empty text. Clearing the inputs in
        // onCheckedChanged also fires these callbacks.
        etMinRoom.addAfterTextChangedListener { min ->
            minRoom = min.toString()
            listener?.onHouseChanged(title, false, "", minRoom, maxRoom)
        }
        etMaxRoom.addAfterTextChangedListener { max ->
            maxRoom = max.toString()
            listener?.onHouseChanged(title, false, "", minRoom, maxRoom)
        }
    }

    // Reports every change, whether checked or unchecked. Checking B while A is checked reports A
    // unchecked, then a range from each cleared input, and finally B checked.
    override fun onCheckedChanged(compoundButton: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            checkBoxes.forEach { cb ->
                if (cb != compoundButton) {
                    cb.isChecked = false
                }
            }
            etMinRoom.setText("")
            etMaxRoom.setText("")
        }
        listener?.onHouseChanged(title, isChecked, compoundButton?.text.toString())
    }

    // Only gaining focus matters, so entering either input drops any box selection before the user
    // types.
    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        if (hasFocus) {
            for (cb in checkBoxes) {
                cb.isChecked = false
            }
        }
    }

    // A null DTO, or a room that is not flagged and is blank, clears both inputs and unchecks all
    // boxes. When roomBool is true, the inputs are left unchanged.
    fun setData(houseProviderDTO: HouseProviderDTO?) {
        if (houseProviderDTO?.roomBool == true) {
            checkBoxes.forEach {
                if (it.text.toString() == houseProviderDTO.room) {
                    it.isChecked = true
                }
            }
        } else {
            if (houseProviderDTO?.room.isNullOrBlank()) {
                etMinRoom.setText("")
                etMaxRoom.setText("")
            } else {
                // Reaching this branch means room is non-blank. "0" bounds are shown as empty
                // inputs.
                val room: MinMaxDTO = JsonUtils.fromJson(houseProviderDTO?.room!!, MinMaxDTO::class.java)
                etMinRoom.setText(if (room.min == "0") "" else room.min)
                etMaxRoom.setText(if (room.max == "0") "" else room.max)
            }
            checkBoxes.forEach {
                it.isChecked = false
            }
        }
    }

    fun setListener(listener: HouseChangeListener) {
        this.listener = listener
    }
}
