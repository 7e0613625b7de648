/*
 * Wraps a radio group of three status options. Each check change stores the checked button's text
 * in mSelectStatus and tells the listener whether the choice is something other than rbValid.
 */
package app.ui.district.select

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RadioGroup
import com.taizou.yfsaas.R
import kotlinx.android.synthetic.main.view_select_status.view.*

class StatusFilterView(context: Context) : LinearLayout(context),RadioGroup.OnCheckedChangeListener {

    // Value held until the first check change.
    var mSelectStatus = "有效"


    init {
        initViews()
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.view_select_status,this,true)
        rgStatus.setOnCheckedChangeListener(this)
    }

    // rbValid reports false, and rbWei and rbNoLimit report true. Any other id, such as one from a
    // cleared group, changes nothing.
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.rbValid -> {
                mSelectStatus = rbValid.text.toString()
                listener?.onStatusChanged(false)
            }
            R.id.rbWei -> {
                mSelectStatus = rbWei.text.toString()
                listener?.onStatusChanged(true)
            }
            R.id.rbNoLimit -> {
                mSelectStatus = rbNoLimit.text.toString()
                listener?.onStatusChanged(true)
            }
        }
    }

    // Changes made before a listener is set still update mSelectStatus but are not reported.
    private var listener : OnStatusChangeListener?= null

    fun setListener(listener : OnStatusChangeListener) {
        this.listener = listener
    }

    interface OnStatusChangeListener{
        fun onStatusChanged(checked : Boolean)
    }

}
