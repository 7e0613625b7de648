/*
 * Retrofit service for the houseThird endpoints, whose calls return BaseResponse rather than
 * ErpResponse, as HouseThirdRepository expects.
 */
package house.operation.api

import com.dalmevio.mse.entity.dto.house.HouseThirdDTO
import com.dalmevio.mse.entity.dto.house.PushHouseThirdDTO
import com.dalmevio.mse.entity.vo.house.WebSitePresentVO
import com.example.eallnetwork.client.base.BaseResponse

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface HouseThirdApi {
    /**
     * Returns the list payload as a WebSitePresentVO, with the query map added as URL parameters.
     */
    @POST("/houseThird/houseThirdList")
    suspend fun getHouseThirdList(
        @Body dto: HouseThirdDTO,
        @QueryMap
        querys: Map<String, String>
    ): BaseResponse<WebSitePresentVO>

    /**
     * The push result is typed Any, so no payload structure is decoded.
     */
    @POST("/houseThird/pushHouse")
    suspend fun pushHouse(
        @Body dto: PushHouseThirdDTO,
        @QueryMap
        querys: Map<String, String>
    ): BaseResponse<Any>
}
