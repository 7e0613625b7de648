/*
 * Wraps six NewHouseReportApi calls for callers that want a BaseResult instead of a raw response.
 * Each method runs the same steps inside safeApiCall: fetch the service from ErpRetrofitClient,
 * call the matching endpoint with the token and any argument, and hand the BaseResponse to
 * executeResponse, whose value becomes the BaseResult. The methods keep no state between calls, so
 * they can be called in any order.
 */
package app.report.api

import com.dalmevio.mse.api.ErpRetrofitClient
import com.dalmevio.mse.entity.dto.report_prepared.ProjectParamDTO
import com.dalmevio.mse.entity.vo.report_prepared.ReportDeptInfoVO
import com.dalmevio.mse.entity.vo.report_prepared.ReportDicVO
import com.example.eallnetwork.client.base.BaseRepository
import com.example.eallnetwork.client.base.BaseResult

class NewHouseReportRepository : BaseRepository() {
    suspend fun getProjectByPage(token: String, projectParamDTO: ProjectParamDTO): BaseResult<ArrayList<ReportDicVO>> {
        return safeApiCall {
            // The service is looked up on every call instead of being held in a field, so this
            // class keeps no Retrofit instance of its own.
            val service = ErpRetrofitClient.getService(NewHouseReportApi::class.java)
            val response = service.queryProjectByPage(token, projectParamDTO)
            executeResponse(response)
        }
    }

    suspend fun getCustomerAge(token: String): BaseResult<ArrayList<ReportDicVO>> {
        return safeApiCall {
            val service = ErpRetrofitClient.getService(NewHouseReportApi::class.java)
            val response = service.getCustomerAge(token)
            executeResponse(response)
        }
    }

    /**
     * agentId is passed through unchecked. A null reaches the path parameter and fails while
     * Retrofit builds the request inside safeApiCall.
     */
    suspend fun getDeptInfo(token: String, agentId: String?): BaseResult<ReportDeptInfoVO> {
        return safeApiCall {
            val service = ErpRetrofitClient.getService(NewHouseReportApi::class.java)
            val response = service.getDeptInfo(token, agentId)
            executeResponse(response)
        }
    }

    suspend fun getProjectNeed(token: String): BaseResult<ArrayList<ReportDicVO>> {
        return safeApiCall {
            val service = ErpRetrofitClient.getService(NewHouseReportApi::class.java)
            val response = service.getProjectNeed(token)
            executeResponse(response)
        }
    }

    suspend fun getVisitChannel(token: String): BaseResult<ArrayList<ReportDicVO>> {
        return safeApiCall {
            val service = ErpRetrofitClient.getService(NewHouseReportApi::class.java)
            val response = service.getVisitChannel(token)
            executeResponse(response)
        }
    }

    suspend fun getAllEnableProject(token: String): BaseResult<ArrayList<ReportDicVO>> {
        return safeApiCall {
            val service = ErpRetrofitClient.getService(NewHouseReportApi::class.java)
            val response = service.getAllEnableProject(token)
            executeResponse(response)
        }
    }
}
