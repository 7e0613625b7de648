/*
 * Holds a single check box row that reports its state to a BaseChangeListener. bindValue sets the
 * label and the initial check from the DTO, and each click passes the new checked state and the
 * label to the listener.
 */
package app.house.filter.item

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import com.taizou.yfsaas.R.id as ViewIds
import com.dalmevio.mse.entity.dto.house.HouseProviderDTO
import com.taizou.yfsaas.R

class PhoneLimitsView : LinearLayout {

    constructor(context: Context) : super(context) {
        init()
    }

    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.item_phone_limits_provider,this,true)

        findViewById<CheckBox>(ViewIds.cbPhoneLimits).setOnClickListener {
            onCheckClicked(it)
        }
    }

    private fun onCheckClicked(v: View) {
        // A CheckBox toggles before its click listener runs, so isChecked here is already the new
        // state. Nothing is sent until setListener has been called.
        listener?.onBaseChanged("",findViewById<CheckBox>(ViewIds.cbPhoneLimits).isChecked,findViewById<CheckBox>(
            ViewIds.cbPhoneLimits).text.toString())

    }
    private var listener:BaseChangeListener?= null

    fun bindValue(value: String,dto: HouseProviderDTO?) {
        findViewById<CheckBox>(ViewIds.cbPhoneLimits).text = value
        // The box is checked whenever ifCall holds non-blank text; a null DTO or a null or blank
        // ifCall leaves it unchecked. Setting isChecked in code fires no click, so binding never
        // notifies the listener.
        findViewById<CheckBox>(ViewIds.cbPhoneLimits).isChecked = !dto?.ifCall.isNullOrBlank()
    }

    fun setListener(listener: BaseChangeListener) {
        this.listener = listener
    }

    fun reset() {

    }
}
