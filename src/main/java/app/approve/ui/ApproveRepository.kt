/*
 * Wraps each ApproveApi approval endpoint in a suspend function for coroutine callers. Every
 * method takes the same path: it creates an ApproveApi from AppResources.instance, calls the
 * matching endpoint, and passes the raw response to executeResponse. safeApiCall runs that whole
 * lambda, and its result is what the method returns. No state is kept between calls, so the
 * methods can run in any order.
 */
package app.approve.ui

import com.dalmevio.mse.entity.model.approve.ApproveListRequest
import com.dalmevio.mse.entity.model.approve.RejectRequest
import com.dalmevio.mse.entity.model.approve.SearchRequestDTO
import com.example.eallnetwork.client.base.BaseRepository
import app.res.AppResources

class ApproveRepository : BaseRepository() {
    /**
     * pageSize defaults to 20. The endpoint takes its arguments as page, pageSize, status,
     * request, which differs from this method's parameter order.
     */
    suspend fun getList(
        page: Int,
        status: String,
        request: ApproveListRequest,
        pageSize: Int = 20
    ) = safeApiCall(
        call = {
            val response = AppResources.instance.create(ApproveApi::class.java)
                .getList(page, pageSize, status, request)
            executeResponse(response = response)
        }
    )

    suspend fun getSearchType() =
        safeApiCall(call = {
            val response = AppResources.instance.create(ApproveApi::class.java).getSearchType()
            executeResponse(response = response)
        })

    suspend fun searchData(dto: SearchRequestDTO) =
        safeApiCall(call = {
            val response = AppResources.instance.create(ApproveApi::class.java).searchData(dto)
            executeResponse(response = response)
        })

    suspend fun supposeSearch() =
        safeApiCall(call = {
            val response = AppResources.instance.create(ApproveApi::class.java).supposeSearch()
            executeResponse(response = response)
        })

    suspend fun handleReject(id: String, dto: RejectRequest) =
        safeApiCall(call = {
            val response = AppResources.instance.create(ApproveApi::class.java).handleReject(id, dto)
            executeResponse(response = response)
        })

    /**
     * Sends the same RejectRequest body type as handleReject; the two methods differ only in the
     * endpoint they call.
     */
    suspend fun handlePass(id: String, dto: RejectRequest) =
        safeApiCall(call = {
            val response = AppResources.instance.create(ApproveApi::class.java).handlePass(id, dto)
            executeResponse(response = response)
        })

    /**
     * ids is typed Any, and this method forwards it to the endpoint unchanged.
     */
    suspend fun passReason(ids: Any) =
        safeApiCall(call = {
            val response = AppResources.instance.create(ApproveApi::class.java).passReason(ids)
            executeResponse(response = response)
        })

    suspend fun verifyPass(id: String, passReason: String) =
        safeApiCall(call = {
            val response = AppResources.instance.create(ApproveApi::class.java).verifyPass(id, passReason)
            executeResponse(response = response)
        })
}
