/*
 * Offers four suspend calls for the daily summary feature. Each call gets a SummaryService from
 * ErpRetrofitClient and passes the caller's token and argument to one endpoint. The result goes
 * through the inherited executeResponse inside safeApiCall. No state is kept between calls, so
 * they may run in any order.
 */
package app.dailysummary

import com.dalmevio.mse.api.ErpRetrofitClient
import com.dalmevio.mse.entity.dto.summary.QueryPageDTO
import com.dalmevio.mse.entity.dto.summary.SummaryCommentDTO
import com.dalmevio.mse.entity.dto.summary.SummaryRecordingDTO
import com.example.eallnetwork.client.base.BaseRepository

class SummaryRepository : BaseRepository() {

    suspend fun getSummaryDetail(token: String, dto: QueryPageDTO<Any>) = safeApiCall {
        executeResponse(ErpRetrofitClient.getService(SummaryService::class.java).getSummaryDetail(token, dto))
    }

    suspend fun getDeptByName(token: String, deptName: String) = safeApiCall {
        executeResponse(ErpRetrofitClient.getService(SummaryService::class.java).getDeptByName(token, deptName))
    }
    /**
     * Sends the comment DTO to the service's submitEdictComment endpoint.
     */
    suspend fun commentConfirm(token:String, dto:SummaryCommentDTO) = safeApiCall {
        executeResponse(ErpRetrofitClient.getService(SummaryService::class.java).submitEdictComment(token, dto))
    }
    /**
     * Sends the recording DTO to the service's submitReadingCompletion endpoint.
     */
    suspend fun summaryRecording(token:String, dto:SummaryRecordingDTO) = safeApiCall {
        executeResponse(ErpRetrofitClient.getService(SummaryService::class.java).submitReadingCompletion(token, dto))
    }
}
