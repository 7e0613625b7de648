/*
 * Declares the Retrofit suspend endpoints for client-assist work: grabbing ERP and WeChat orders,
 * counting, listing and modifying assists, and listing entrusts. Callers send either a JSON body
 * built from a DTO or a string map that Retrofit turns into query parameters. Paths that begin
 * with "/" resolve from the host root, and the others resolve relative to the client's base URL.
 */
package app.clienthelper.api

import com.dalmevio.mse.api.ErpResponse
import com.dalmevio.mse.entity.base.BaseRequest
import com.dalmevio.mse.entity.dto.ClientGrabOrderDto
import com.dalmevio.mse.entity.dto.ClientHelperDTO
import com.dalmevio.mse.entity.dto.ClientHelperEntrustDTO
import com.dalmevio.mse.entity.dto.ModifyAssistDTO
import com.dalmevio.mse.entity.vo.AssistCountVO
import com.dalmevio.mse.entity.vo.client_helper.ClientHelperEntrustListVO
import com.dalmevio.mse.entity.vo.client_helper.ClientHelperListVO
import com.dalmevio.mse.entity.vo.client_helper.WechatOrderVO
import com.example.eallnetwork.client.base.BaseResponse
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface ClientHelperApi {
    /**
     * Sends both a JSON body and query parameters. Unlike every other call here, it returns
     * ErpResponse rather than BaseResponse.
     */
    @POST("/client/grabOrder")
    suspend fun grabOrder(@Body dto: ClientGrabOrderDto,
                          @QueryMap map: Map<String,String>): ErpResponse<Any>


    @POST("V1/client/assistCount")
    suspend fun countAssists(@Body baseRequest: BaseRequest): BaseResponse<AssistCountVO>

    @POST("V1/client/assistList")
    suspend fun listAssists(@Body clientHelperDTO: ClientHelperDTO): BaseResponse<ClientHelperListVO>


    @POST("V1/client/modifyAssist")
    suspend fun modifyAssist(@Body dto: ModifyAssistDTO): BaseResponse<Boolean>


    /**
     * Has no body, so the whole request, though still a POST, travels in the query string built
     * from the map.
     */
    @POST("chatonline/wechatOrdList")
    suspend fun listWechatOrders(@QueryMap map: Map<String, String>): BaseResponse<WechatOrderVO>

    @POST("/chatonline/wechatGrabOrd")
    suspend fun grabWechatOrder(@QueryMap map: Map<String, String>): BaseResponse<Any>

    @POST("V1/client/entrustList")
    suspend fun listEntrusts(@Body clientHelperEntrustDTO: ClientHelperEntrustDTO): BaseResponse<ClientHelperEntrustListVO>

}
