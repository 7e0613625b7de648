package app.house.filter

import com.dalmevio.mse.api.ErpRetrofitClient
import com.dalmevio.mse.entity.model.house_store.MoreSearchVO
import com.dalmevio.mse.entity.vo.house.ListResult
import com.example.eallnetwork.client.base.BaseRepository
import com.example.eallnetwork.client.base.BaseResult
import app.net.store.api.HouseStoreApi

/**
 * Each request runs inside safeApiCall and its response goes through executeResponse, so all three
 * calls share the same result handling from BaseRepository.
 */
class HouseFilterRepository : BaseRepository() {

    suspend fun getMoreSearch(d: Any): BaseResult<MoreSearchVO> = safeApiCall {
        ErpRetrofitClient.getService(HouseStoreApi::class.java).houseMoreSearch(d).run {
            executeResponse(this)
        }
    }

    suspend fun addStore(d: Any): BaseResult<Any> = safeApiCall {
        ErpRetrofitClient.getService(HouseStoreApi::class.java).addMyStore(d).run {
            executeResponse(this)
        }
    }

    suspend fun getHouseList(d: Any): BaseResult<ListResult> = safeApiCall {
        ErpRetrofitClient.getService(HouseStoreApi::class.java).houseList(d).run {
            executeResponse(this)
        }
    }
}
