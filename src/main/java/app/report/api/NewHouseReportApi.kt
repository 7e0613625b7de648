/*
 * Declares the Retrofit endpoints for new-house reporting as suspend functions, so callers must
 * invoke them from a coroutine. Every call sends the caller's token in a header named token. Most
 * are bodiless GETs returning a BaseResponse that wraps a list of ReportDicVO. The department
 * lookups take an agent id in the URL path, and the paged project queries post a ProjectParamDTO
 * body. Each annotation holds an absolute URL, so Retrofit uses it as given instead of resolving
 * it against the client's base URL.
 */
package app.report.api

import com.dalmevio.mse.entity.dto.report_prepared.ProjectParamDTO
import com.dalmevio.mse.entity.vo.report_prepared.ReportDeptInfoVO
import com.dalmevio.mse.entity.vo.report_prepared.ReportDicVO
import com.example.eallnetwork.client.base.BaseResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface NewHouseReportApi {
    @POST("https://api.example/bedr/newHose/item/query/itemReporting/1/20")
    suspend fun queryProjectByPage(
        @Header("token") token: String,
        @Body projectParamDTO: ProjectParamDTO
    ): BaseResponse<ArrayList<ReportDicVO>>

    @GET("https://api.example/bedr/newHose/receivable/dictionary/customerAgeQuery")
    suspend fun getCustomerAge(
        @Header("token") token: String
    ): BaseResponse<ArrayList<ReportDicVO>>

    /**
     * Retrofit substitutes the id into the {agentId} segment. The parameter type accepts null, but
     * a null id makes Retrofit throw IllegalArgumentException when the request is built.
     */
    @GET("https://api.example/bedr/newHose/reporting/query/queryReportingVisit/{agentId}")
    suspend fun getDeptInfo(
        @Header("token") token: String,
        @Path("agentId") id: String?
    ): BaseResponse<ReportDeptInfoVO>


    @GET("https://api.example/bedr/newHose/receivable/dictionary/kind")
    suspend fun getProjectNeed(
        @Header("token") token: String
    ): BaseResponse<ArrayList<ReportDicVO>>

    @GET("https://api.example/bedr/newHose/receivable/dictionary/visitChannelQuery")
    suspend fun getVisitChannel(
        @Header("token") token: String
    ): BaseResponse<ArrayList<ReportDicVO>>

@GET("https://api.example/bedr/newHose/receivable/dictionary/customerAgeQuery")
suspend fun fetchCustomerAge(
    @Header("token") token: String
): BaseResponse<ArrayList<ReportDicVO>>

@GET("https://api.example/bedr/newHose/item/query/queryAllEnableProject")
suspend fun getAllEnableProject(
    @Header("token") token: String
): BaseResponse<ArrayList<ReportDicVO>>

@GET("https://api.example/bedr/newHose/receivable/dictionary/kind")
suspend fun getKindList(
    @Header("token") token: String
): BaseResponse<ArrayList<ReportDicVO>>

@GET("https://api.example/bedr/newHose/reporting/query/queryReportingVisit/{agentId}")
suspend fun getReportingVisit(
    @Header("token") token: String,
    @Path("agentId") id: String?
): BaseResponse<ReportDeptInfoVO>

@GET("https://api.example/bedr/newHose/receivable/dictionary/visitChannelQuery")
suspend fun getVisitChannelList(
    @Header("token") token: String
): BaseResponse<ArrayList<ReportDicVO>>

@GET("https://api.example/bedr/newHose/item/query/queryAllEnableProject")
suspend fun queryEnabledProjects(
    @Header("token") token: String
): BaseResponse<ArrayList<ReportDicVO>>

@POST("https://api.example/bedr/newHose/item/query/itemReporting/1/20")
suspend fun queryItemReportingPage(
    @Header("token") token: String,
    @Body param: ProjectParamDTO
): BaseResponse<ArrayList<ReportDicVO>>

}
