/*
 * Renders a list of insight records in four row layouts, one provider each. The layout for each
 * row depends on which identifying fields the record carries.
 */
package app.customer.insight

import com.dalmevio.mse.entity.model.track.InsightVO
import app.insight.item.BlacklistInsightItem
import app.insight.item.ClientInsightItem
import app.insight.item.OwnerInsightItem
import app.insight.item.StaffInsightItem
import com.chad.library.adapter.base.BaseProviderMultiAdapter

class InsightMultiAdapter : BaseProviderMultiAdapter<InsightVO.InsightInfo>() {

    init {
        addItemProvider(
            OwnerInsightItem()
        )
        addItemProvider(
            ClientInsightItem()
        )
        addItemProvider(
            StaffInsightItem()
        )
        addItemProvider(BlacklistInsightItem())
    }

    /**
     * Fields are tested in a fixed priority and the first non-blank one wins: ifHouse gives 1,
     * client_code 2, username 3, and name or nothing at all 4. A record with both client_code and
     * username is therefore type 2, and a record with every field blank still gets 4.
     */
    override fun getItemType(data: List<InsightVO.InsightInfo>, position: Int): Int {
        return (data[position] as InsightVO.InsightInfo).let {
            when {
                !it.ifHouse.isNullOrBlank() -> {
                    return@getItemType 1
                }
                !it.client_code.isNullOrBlank() -> {
                    return@getItemType 2
                }
                !it.username.isNullOrBlank() -> {
                    return@getItemType 3
                }
                !it.name.isNullOrBlank() -> {
                    return@getItemType 4
                }
                else -> {
                    return@getItemType 4
                }
            }
        }

    }
}
