/*
 * A FilterGroupView that inflates item_direction_provider into itself. It shows both title views
 * and hides llFollowType; refresh does nothing.
 */
package app.ui.direction

import android.content.Context
import android.view.LayoutInflater
import app.house.filter.FilterGroupView
import com.taizou.yfsaas.R
import kotlinx.android.synthetic.main.item_direction_provider.view.*
import app.util.gone
import app.util.setVisible

class DirectionProviderView : FilterGroupView {
    constructor(context: Context) : super(context)

    /**
     * This runs after the superclass constructor, so context is ready for inflation.
     */
    init {
        initViews()
    }

    private fun initViews() {
        // attachToRoot is true, so the inflated views become children of this view. The synthetic
        // lookups below work only after that.
        LayoutInflater.from(context).inflate(R.layout.item_direction_provider, this, true)
        tvTitle.setVisible(true)
        tvWithTitle.setVisible(true)
        llFollowType.gone()
    }

    fun refresh() {}
}
