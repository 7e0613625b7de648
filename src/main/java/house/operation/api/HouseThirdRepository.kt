/*
 * Each method looks up the HouseThirdApi service from OldErpRetrofitClient on every call and
 * passes the raw BaseResponse to executeResponse. That step runs inside safeApiCall, and the
 * method returns the BaseResult it builds.
 */
package house.operation.api

import com.dalmevio.mse.api.OldErpRetrofitClient
import com.dalmevio.mse.entity.dto.house.HouseThirdDTO
import com.dalmevio.mse.entity.dto.house.PushHouseThirdDTO
import com.dalmevio.mse.entity.vo.house.WebSitePresentVO
import com.example.eallnetwork.client.base.BaseRepository
import com.example.eallnetwork.client.base.BaseResult

class HouseThirdRepository : BaseRepository() {
    /**
     * The dto and map are forwarded unchanged as the request body and query parameters.
     */
    suspend fun getHouseThirdList(dto: HouseThirdDTO, map: Map<String, String>): BaseResult<WebSitePresentVO> {
        return safeApiCall(call = {
            executeResponse(
                OldErpRetrofitClient.getService(HouseThirdApi::class.java).getHouseThirdList(dto, map)
            )
        })
    }

    /**
     * Same pattern as getHouseThirdList, with the untyped push payload carried as BaseResult<Any>.
     */
    suspend fun pushHouseThird(dto: PushHouseThirdDTO, map: Map<String, String>): BaseResult<Any> {
        return safeApiCall(call = {
            executeResponse(
                OldErpRetrofitClient.getService(HouseThirdApi::class.java).pushHouse(dto, map)
            )
        })
    }
}
