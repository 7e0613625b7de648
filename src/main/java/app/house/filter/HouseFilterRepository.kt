/*
 * Fetches house data over the network: more-search options, the house list, and adding a house to
 * the user's store. Each call builds the HouseStoreApi service from ErpRetrofitClient, passes the
 * response through executeResponse and wraps the whole in safeApiCall, so callers get a BaseResult
 * rather than the raw response.
 */
package app.house.filter

import com.dalmevio.mse.api.ErpRetrofitClient
import com.dalmevio.mse.entity.model.house_store.MoreSearchVO
import com.dalmevio.mse.entity.vo.house.ListResult
import com.example.eallnetwork.client.base.BaseRepository
import com.example.eallnetwork.client.base.BaseResult
import app.net.store.api.HouseStoreApi

class HouseFilterRepository : BaseRepository() {

    /**
     * The body is typed Any and sent as given, so the caller decides the request shape.
     */
    suspend fun getMoreSearch(body: Any): BaseResult<MoreSearchVO> = safeApiCall {
        ErpRetrofitClient.getService(HouseStoreApi::class.java).houseMoreSearch(body).run {
            executeResponse(this)
        }
    }

    suspend fun addStore(body: Any): BaseResult<Any> = safeApiCall {
        ErpRetrofitClient.getService(HouseStoreApi::class.java).addMyStore(body).run {
            executeResponse(this)
        }
    }

    suspend fun getHouseList(body: Any): BaseResult<ListResult> = safeApiCall {
        ErpRetrofitClient.getService(HouseStoreApi::class.java).houseList(body).run {
            executeResponse(this)
        }
    }
}
