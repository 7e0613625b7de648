/*
 * Declares the Retrofit endpoints used for daily summaries. Each function sends the caller's token
 * as a "token" header. Each uses an absolute URL, so Retrofit does not apply a client base URL to
 * it. Three POST calls carry a DTO as the request body, and one GET call puts the department name
 * into the URL path. Each call returns a BaseResponse wrapper whose type is the summary detail, a
 * list of departments, or Any. The last four functions repeat the first four endpoints under other
 * names, and the repository calls only the first four.
 */
package app.dailysummary

import com.dalmevio.mse.entity.dto.summary.QueryPageDTO
import com.dalmevio.mse.entity.dto.summary.SummaryCommentDTO
import com.dalmevio.mse.entity.dto.summary.SummaryRecordingDTO
import com.dalmevio.mse.entity.vo.summary.SummaryDeptVO
import com.dalmevio.mse.entity.vo.summary.SummaryDetailVO
import com.example.eallnetwork.client.base.BaseResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface SummaryService {

    /**
     * 获取每日总结详情
     */
    @POST("https://gateway.erp.example/datamap/datamap/dailyCompletion/management/paperworkCompletionShow")
    suspend fun getSummaryDetail(@Header("token") token: String, @Body dto: QueryPageDTO<Any>): BaseResponse<SummaryDetailVO>

    /**
     * 圣旨筛选人员
     */
    @GET("https://gateway.erp.example/datamap/datamap/mapQuery/management/deptByName/{deptName} ")
    suspend fun getDeptByName(@Header("token") token: String, @Path("deptName") deptName: String): BaseResponse<List<SummaryDeptVO>>

    /**
     * 圣旨内回复
     */
    @POST("https://gateway.erp.example/datamap/datamap/dailyCompletion/management/edictComment")
    suspend fun submitEdictComment(@Header("token") token:String, @Body dto:SummaryCommentDTO):BaseResponse<Any>

    /**
     * 提交录音
     */
    @POST("https://gateway.erp.example/datamap/datamap/dailyCompletion/management/readingCompletion")
    suspend fun submitReadingCompletion(@Header("token") token:String, @Body dto:SummaryRecordingDTO):BaseResponse<Any>

    /**
     * Same URL, body and response type as getSummaryDetail.
     */
    @POST("https://gateway.erp.example/datamap/datamap/dailyCompletion/management/paperworkCompletionShow")
    suspend fun paperworkCompletionShow(@Header("token") token: String, @Body dto: QueryPageDTO<Any>): BaseResponse<SummaryDetailVO>

    /**
     * Same URL, body and response type as submitEdictComment.
     */
    @POST("https://gateway.erp.example/datamap/datamap/dailyCompletion/management/edictComment")
    suspend fun edictComment(@Header("token") token:String, @Body dto:SummaryCommentDTO):BaseResponse<Any>

    /**
     * Same URL, path parameter and list response as getDeptByName.
     */
    @GET("https://gateway.erp.example/datamap/datamap/mapQuery/management/deptByName/{deptName} ")
    suspend fun queryDeptByName(@Header("token") token: String, @Path("deptName") deptName: String): BaseResponse<List<SummaryDeptVO>>

    /**
     * Same URL, body and response type as submitReadingCompletion.
     */
    @POST("https://gateway.erp.example/datamap/datamap/dailyCompletion/management/readingCompletion")
    suspend fun readingCompletion(@Header("token") token:String, @Body dto:SummaryRecordingDTO):BaseResponse<Any>
}
