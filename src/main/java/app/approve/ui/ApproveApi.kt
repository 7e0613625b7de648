/*
 * Declares the approval calls as Retrofit suspend functions, each answering with a BaseResponse
 * wrapper. The list, reject, pass and verifyPass calls also send the caller's fromId as a query
 * parameter.
 */
package app.approve.ui

import com.dalmevio.mse.entity.model.approve.ApproveListRequest
import com.dalmevio.mse.entity.model.approve.ApproveListResponse
import com.dalmevio.mse.entity.model.approve.PassReasonVO
import com.dalmevio.mse.entity.model.approve.RejectRequest
import com.dalmevio.mse.entity.model.approve.SearchRequestDTO
import com.dalmevio.mse.entity.model.approve.SearchResponseVO
import com.dalmevio.mse.entity.model.approve.SearchTypeVO
import com.example.eallnetwork.client.base.BaseResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 审批接口
 * 审批列表、搜索类型与搜索、常用搜索、通过原因规则、通过前校验、通过与驳回。fromId 是登录后存下的
 * 审批来源（prefs "fromId"）。
 */
interface ApproveApi {

    /**
     * Paging goes in the query string, while the filters travel as the request body of the POST.
     */
    @POST("V1/approve/list")
    suspend fun getList(
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int,
        @Query("fromId") fromId: String,
        @Body request: ApproveListRequest
    ): BaseResponse<ApproveListResponse>

    @GET("V1/approve/searchType")
    suspend fun getSearchType(): BaseResponse<List<SearchTypeVO>>

    /**
     * Answers with a mutable list of the same item type that supposeSearch returns.
     */
    @POST("V1/approve/search")
    suspend fun searchData(@Body dto: SearchRequestDTO): BaseResponse<MutableList<SearchResponseVO>>

    @GET("V1/approve/supposeSearch")
    suspend fun supposeSearch(): BaseResponse<List<SearchResponseVO>>

    /**
     * Reject and pass both take RejectRequest as their body and differ only in path.
     */
    @POST("V1/approve/reject")
    suspend fun handleReject(@Query("fromId") fromId: String, @Body dto: RejectRequest): BaseResponse<Any>

    @POST("V1/approve/pass")
    suspend fun handlePass(@Query("fromId") fromId: String, @Body dto: RejectRequest): BaseResponse<Any>

    /**
     * The body is typed Any, so the converter serializes whatever object the caller hands in.
     */
    @POST("V1/approve/passReason")
    suspend fun passReason(@Body ids: Any): BaseResponse<PassReasonVO>

    /** Whether the task is still waiting for the caller (false: someone else has handled it). */
    @GET("V1/approve/verifyPass")
    suspend fun verifyPass(@Query("fromId") fromId: String, @Query("actTaskId") actTaskId: String): BaseResponse<Boolean>
}
