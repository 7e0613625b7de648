/*
 * Inflates the shared item_direction_provider layout into this filter group as is, changing no
 * visibility and attaching no listeners.
 */
package app.house.filter.item

import android.content.Context
import android.view.LayoutInflater
import app.house.filter.FilterGroupView
import com.taizou.yfsaas.R

class DirectionView : FilterGroupView {

    constructor(context: Context) : super(context) {
        init()
    }

    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.item_direction_provider,this,true)
    }

    fun refresh() {

    }
}
