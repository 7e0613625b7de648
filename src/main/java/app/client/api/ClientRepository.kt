/*
 * Exposes client endpoints of ClientApi as suspend functions that all follow one pipeline. Each
 * method gets the ClientApi service from OldErpRetrofitClient, calls one endpoint with its request
 * object and the map from getMap(), and passes the response to executeResponse, all inside the
 * safeApiCall block inherited from ErpRepository. The class keeps no state of its own, so anything
 * shared between calls comes from getMap() and the inherited helpers. The two cooperate methods
 * differ: they send one map that merges getMap() with a pool_id entry instead of a request object.
 */
package app.client.api

import com.dalmevio.mse.api.ErpRepository
import com.dalmevio.mse.api.OldErpRetrofitClient
import com.dalmevio.mse.entity.dto.house.FollowShareDTO
import com.dalmevio.mse.entity.dto.house.HouseFollowDTO
import com.dalmevio.mse.entity.dto.house.HouseRequestDTO
import com.dalmevio.mse.entity.dto.report_prepared.ClientReportDTO

/**
 * @description:客源仓库接口
 */
class ClientRepository : ErpRepository() {


    suspend fun getMoreSearch(params: HouseRequestDTO) = safeApiCall {
        // The service lookup runs inside the safeApiCall block on each call, so it sits under the
        // same wrapper as the request itself.
        val api = OldErpRetrofitClient.getService(ClientApi::class.java)
        // The map from getMap() is passed next to params here and in every other DTO-based call in
        // this class.
        val response = api.moreSearch(params, getMap())
        // The value of the block, and so the result of getMoreSearch, is what executeResponse
        // yields for the response, returned through safeApiCall.
        executeResponse(response)
    }

    suspend fun getClientMoreOperation(param: HouseRequestDTO) = safeApiCall {
        val apiService = OldErpRetrofitClient.getService(ClientApi::class.java)
        val result = apiService.clientMoreOperation(param, getMap())
        executeResponse(result)
    }

    suspend fun getClientList(param: Any) = safeApiCall {
        // param is typed Any here and in getHiddenNum, so the compiler does not restrict which
        // request object is sent.
        val apiService = OldErpRetrofitClient.getService(ClientApi::class.java)
        val result = apiService.clientList(param, getMap())
        executeResponse(result)
    }

    suspend fun getHiddenNum(param: Any) = safeApiCall {
        val apiService = OldErpRetrofitClient.getService(ClientApi::class.java)
        val result = apiService.getHiddenNum(param, getMap())
        executeResponse(result)
    }


    /**
     * 获取查看界面头部数据
     * @param params
     * @return
     */
    suspend fun getHiddenAction(params: HouseRequestDTO) = safeApiCall {
        val api = OldErpRetrofitClient.getService(ClientApi::class.java)
        // The header data for the view screen is fetched through the hiddenFilter endpoint.
        val response = api.hiddenFilter(params, getMap())
        executeResponse(response)

    }


    /**
     * 获取客源详情
     * @param params
     * @return
     */
    suspend fun getClientDetail(params: HouseRequestDTO) = safeApiCall {
        val api = OldErpRetrofitClient.getService(ClientApi::class.java)
        val response = api.clientDetail(params, getMap())
        executeResponse(response)

    }


    /**
     * 客源带看确定
     * @param params
     * @return
     */
    suspend fun getClientVisitConfirm(params: HouseFollowDTO,) = safeApiCall {
        // Takes HouseFollowDTO, the same request type as getClientVisitList and
        // getClientFollowList.
        val api = OldErpRetrofitClient.getService(ClientApi::class.java)
        val response = api.visitConfirm(params, getMap())
        executeResponse(response)

    }
    /**
     * 客源带看List
     * @param params
     * @return
     */
    suspend fun getClientVisitList(params: HouseFollowDTO,) = safeApiCall {
        val api = OldErpRetrofitClient.getService(ClientApi::class.java)
        val response = api.clientVisit(params, getMap())
        executeResponse(response)

    }

    /**
     * 获取客源跟进List
     * @param params
     * @return
     */
    suspend fun getClientFollowList(params: HouseFollowDTO) = safeApiCall {
        val api = OldErpRetrofitClient.getService(ClientApi::class.java)
        val response = api.clientFollowList(params, getMap())
        executeResponse(response)

    }

    /**
     * 获取客源Role
     * @param params
     * @return
     */
    suspend fun getClientRole(params: HouseRequestDTO,) = safeApiCall {
        val api = OldErpRetrofitClient.getService(ClientApi::class.java)
        val response = api.getClientRole(params, getMap())
        executeResponse(response)

    }


    /**
     * 客源报备
     * @param params
     * @return
     */
    suspend fun addClientReport(params: ClientReportDTO,) = safeApiCall {
        val api = OldErpRetrofitClient.getService(ClientApi::class.java)
        val response = api.clientReport(params, getMap())
        executeResponse(response)

    }
    /**
     * 客源跟进分享
     * @param params
     * @return
     */
    suspend fun clientFollowShare(params: FollowShareDTO,) = safeApiCall {
        val api = OldErpRetrofitClient.getService(ClientApi::class.java)
        // Follow sharing takes FollowShareDTO rather than the HouseFollowDTO used by the other
        // follow calls.
        val response = api.clientFollowShare(params, getMap())
        executeResponse(response)

    }

    /**
     * 客源合作跟进
     * @param poolId
     * @return
     */
    suspend fun cooperateFollow(
        poolId: String,
    ) = safeApiCall {
        val apiService = OldErpRetrofitClient.getService(ClientApi::class.java)
        // Map plus Pair builds a new map and leaves getMap()'s result unchanged. If that map
        // already has a pool_id key, poolId replaces its value. For example, {a=1} + ("pool_id" to
        // "7") gives {a=1, pool_id=7}.
        val body = getMap() + ("pool_id" to poolId)
        // Unlike the DTO-based calls, this endpoint receives only the merged map.
        val result = apiService.cooperateFollow(body)
        executeResponse(result)
    }

    /**
     * 客源合作带看
     * @param poolId
     * @return
     */
    suspend fun cooperateVisit(
        poolId: String,
    ) = safeApiCall {
        val apiService = OldErpRetrofitClient.getService(ClientApi::class.java)
        // Builds the body the same way as cooperateFollow, including the pool_id override, and
        // sends it to the cooperateVisit endpoint.
        val body = getMap() + ("pool_id" to poolId)
        val result = apiService.cooperateVisit(body)
        executeResponse(result)
    }
}
