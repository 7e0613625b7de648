/*
 * Runs the grab-order call inside safeApiCall: it builds the ClientHelperApi service from
 * OldErpRetrofitClient and passes the reply to executeResponse, which yields a BaseResult.
 */
package app.clienthelper.api

import com.dalmevio.mse.api.ErpRepository
import com.dalmevio.mse.api.OldErpRetrofitClient
import com.dalmevio.mse.entity.dto.ClientGrabOrderDto
import com.example.eallnetwork.client.base.BaseResult

class ClientHelperRepository2 : ErpRepository() {

    suspend fun grabOrder(dto: ClientGrabOrderDto): BaseResult<Any> = safeApiCall {
        val service = OldErpRetrofitClient.getService(ClientHelperApi::class.java)
        executeResponse(service.grabOrder(dto,map))
    }
}
