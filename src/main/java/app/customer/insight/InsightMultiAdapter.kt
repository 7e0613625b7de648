package app.customer.insight

import com.dalmevio.mse.entity.model.track.InsightVO
import app.insight.item.BlacklistInsightItem
import app.insight.item.ClientInsightItem
import app.insight.item.OwnerInsightItem
import app.insight.item.StaffInsightItem
import ui.adapter.base.e_2

class InsightMultiAdapter : e_2<InsightVO.InsightInfo>() {

    init {
        g(
            OwnerInsightItem()
        )
        g(
            ClientInsightItem()
        )
        g(
            StaffInsightItem()
        )
        g(BlacklistInsightItem())
    }

    /**
     * Fields are tried in order ifHouse, client_code, username, name, and the first non-blank one
     * sets the type 1–4. A row with none of them also gets 4.
     */
    override fun k(data: List<InsightVO.InsightInfo>, position: Int): Int {
        return (data[position] as InsightVO.InsightInfo).let {
            when {
                !it.ifHouse.isNullOrBlank() -> {
                    return@k 1
                }
                !it.client_code.isNullOrBlank() -> {
                    return@k 2
                }
                !it.username.isNullOrBlank() -> {
                    return@k 3
                }
                !it.name.isNullOrBlank() -> {
                    return@k 4
                }
                else -> {
                    return@k 4
                }
            }
        }

    }
}
