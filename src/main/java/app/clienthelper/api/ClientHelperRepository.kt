/*
 * Fetches client-helper and phone data from the backend. Every method follows the same pattern: it
 * looks up a Retrofit service from a client object, builds the request from its argument, and
 * passes it to executeResponse inside safeApiCall, so callers receive a BaseResult rather than a
 * raw response. Assist and entrust calls use ErpRetrofitClient with typed request objects. The
 * WeChat order calls use OldErpRetrofitClient with string maps. No state is kept between calls.
 */
package app.clienthelper.api

import com.dalmevio.mse.api.ErpRetrofitClient
import com.dalmevio.mse.api.OldErpRetrofitClient
import com.dalmevio.mse.entity.base.BaseRequest
import com.dalmevio.mse.entity.dto.ClientHelperDTO
import com.dalmevio.mse.entity.dto.ClientHelperEntrustDTO
import com.dalmevio.mse.entity.dto.ModifyAssistDTO
import com.dalmevio.mse.entity.model.phone.PhoneHiddenVO
import com.dalmevio.mse.entity.model.phone.PhoneListVO
import com.dalmevio.mse.entity.model.phone.VirtualNumberVO
import com.dalmevio.mse.entity.vo.AssistCountVO
import com.dalmevio.mse.entity.vo.client_helper.ClientHelperEntrustListVO
import com.dalmevio.mse.entity.vo.client_helper.ClientHelperListVO
import com.dalmevio.mse.entity.vo.client_helper.WechatOrderVO
import app.phone.api.PhoneApi
import com.example.eallnetwork.client.base.BaseRepository
import com.example.eallnetwork.client.base.BaseResult

/**
 * safeApiCall and executeResponse come from BaseRepository; each method here only chooses the
 * client, the service interface and the endpoint.
 */
class ClientHelperRepository:BaseRepository() {
    suspend fun getAssistList(clientHelperDTO: ClientHelperDTO): BaseResult<ClientHelperListVO> {
        return safeApiCall {
            // The service is fetched inside each call rather than held in a field, so the methods
            // do not depend on one another and can run in any order.
            var service = ErpRetrofitClient.getService(ClientHelperApi::class.java)
            val getRequest = service.listAssists(clientHelperDTO)
            executeResponse(getRequest)
        }
    }
    suspend fun assistCount(baseRequest: BaseRequest): BaseResult<AssistCountVO>{
        return safeApiCall {
            var service = ErpRetrofitClient.getService(ClientHelperApi::class.java)
            val getRequest = service.countAssists(baseRequest)
            executeResponse(getRequest)
        }
    }
    suspend fun modifyAssist(clientHelperDTO: ModifyAssistDTO): BaseResult<Boolean>{
        return safeApiCall {
            var service = ErpRetrofitClient.getService(ClientHelperApi::class.java)
            val getRequest = service.modifyAssist(clientHelperDTO)
            executeResponse(getRequest)
        }
    }
    suspend fun getWechatOrderList(body: Map<String,String>): BaseResult<WechatOrderVO> {
        return safeApiCall {
            // The ClientHelperApi obtained here comes from OldErpRetrofitClient, not the client
            // used by the assist and entrust methods.
            var service = OldErpRetrofitClient.getService(ClientHelperApi::class.java)
            val getRequest = service.listWechatOrders(body)
            executeResponse(getRequest)
        }
    }
    /**
     * Because the payload type is Any, callers get no typed data here, only the BaseResult
     * outcome.
     */
    suspend fun wechatOrder(body: Map<String, String>): BaseResult<Any> {
        return safeApiCall {
            var service = OldErpRetrofitClient.getService(ClientHelperApi::class.java)
            val getRequest = service.grabWechatOrder(body)
            executeResponse(getRequest)
        }
    }
    suspend fun getEntrustList(clientHelperEntrustDTO: ClientHelperEntrustDTO): BaseResult<ClientHelperEntrustListVO> {
        return safeApiCall {
            var service = ErpRetrofitClient.getService(ClientHelperApi::class.java)
            val getRequest = service.listEntrusts(clientHelperEntrustDTO)
            executeResponse(getRequest)

        }
    }

    /**--------------------------------------------电话相关-------------------------------------------**/

    /**
     * 获取骚扰
     */
    suspend fun getHarass(body: Any): BaseResult<PhoneListVO> {
        // The body is passed through untyped, so the caller must build whatever shape
        // getHarassCall expects.
        return safeApiCall {
            var service = ErpRetrofitClient.getService(PhoneApi::class.java)
            val getRequest = service.getHarassCall(body)
            executeResponse(getRequest)
        }
    }

    /**
     * 获取隐号
     */
    suspend fun getHiddenAccess(body: Any): BaseResult<PhoneHiddenVO> {
        return safeApiCall {
            var service = ErpRetrofitClient.getService(PhoneApi::class.java)
            val getRequest = service.getHiddenAccess(body)
            executeResponse(getRequest)
        }
    }

    /**
     * 获取隐号分机
     */
    suspend fun getNumbers(body: Any): BaseResult<List<VirtualNumberVO>> {
        // Unlike the other two phone calls, this one returns a list of VirtualNumberVO rather than
        // a single object.
        return safeApiCall {
            var service = ErpRetrofitClient.getService(PhoneApi::class.java)
            val getRequest = service.getHiddenNumbers(body)
            executeResponse(getRequest)
        }
    }
}
