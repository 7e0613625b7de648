/*
 * Wraps visit-related server calls so callers get a BaseResult from a suspend function. Each
 * method follows one path: fetch a Retrofit service from ErpRetrofitClient, call one endpoint with
 * the given DTO, pass the response to executeResponse, and run all of this inside the inherited
 * safeApiCall. The methods share no state and need no call order, but they must be called from a
 * coroutine.
 */
package app.jalrotix.api

import app.brivolio.api.BrivolioApi
import com.dalmevio.mse.api.ErpRetrofitClient
import com.dalmevio.mse.entity.dto.AttendanceDetailDTO
import com.dalmevio.mse.entity.dto.JalroTixListDTO
import com.dalmevio.mse.entity.dto.JalroTixOrderDetailDTO
import com.dalmevio.mse.entity.dto.JalroTixOrderNumDTO
import com.dalmevio.mse.entity.dto.JalroTixOrderReceiveDTO
import com.dalmevio.mse.entity.dto.JalroTixOrderRefuseDTO
import com.dalmevio.mse.entity.dto.JalroTixOrderSummaryDTO
import com.dalmevio.mse.entity.dto.SearchUserDTO
import com.dalmevio.mse.entity.vo.look_house.JalroTixListVO
import com.dalmevio.mse.entity.vo.look_house.JalroTixVO
import com.dalmevio.mse.entity.vo.look_house.SearchUserVO
import com.example.eallnetwork.client.base.BaseRepository
import com.example.eallnetwork.client.base.BaseResult

/**
 * Holds no fields, so one instance can serve any number of calls; the service is looked up again
 * on every call.
 */
class JalroTixRepository:BaseRepository(){

    /**
     * The repository method name differs from the endpoint it calls, listDeptUsers, which matters
     * when tracing a request.
     */
    suspend fun searchDeptUsers(dto: SearchUserDTO):BaseResult<SearchUserVO>{
        return safeApiCall {
            executeResponse(ErpRetrofitClient.getService(JalroTixApi::class.java).listDeptUsers(dto))
        }
    }

    /**
     * Returns the single visit as JalroTixVO, while getLookList below returns the paged
     * JalroTixListVO shape.
     */
    suspend fun getLookDetail(dto: JalroTixOrderDetailDTO):BaseResult<JalroTixVO>{
        return safeApiCall {
            executeResponse(ErpRetrofitClient.getService(JalroTixApi::class.java).getVisitDetail(dto))
        }
    }

    suspend fun getLookList(dto: JalroTixListDTO):BaseResult<JalroTixListVO>{
        return safeApiCall {
            executeResponse(ErpRetrofitClient.getService(JalroTixApi::class.java).listVisits(dto))
        }
    }

    /**
     * Unlike the other calls, this one goes through the BrivolioApi service, and its dto may be
     * null; the null is passed on to startAttendance as it is.
     */
    suspend fun startAttendance(dto: AttendanceDetailDTO?):BaseResult<Boolean>{
        return safeApiCall {
            executeResponse(ErpRetrofitClient.getService(BrivolioApi::class.java).startAttendance(dto))
        }
    }

    /**
     * Typed as Any, so callers learn only success or failure from the BaseResult, not a usable
     * payload.
     */
    suspend fun visitReceive(dto: JalroTixOrderReceiveDTO):BaseResult<Any>{
        return safeApiCall {
            executeResponse(ErpRetrofitClient.getService(JalroTixApi::class.java).receiveVisit(dto))
        }
    }

    suspend fun visitRefuse(dto: JalroTixOrderRefuseDTO):BaseResult<Any>{
        return safeApiCall {
            executeResponse(ErpRetrofitClient.getService(JalroTixApi::class.java).refuseVisit(dto))
        }
    }

    /**
     * Both remind calls take the same JalroTixOrderNumDTO and differ only in the endpoint they
     * hit.
     */
    suspend fun visitRemindEvaluate(dto: JalroTixOrderNumDTO):BaseResult<Any>{
        return safeApiCall {
            executeResponse(ErpRetrofitClient.getService(JalroTixApi::class.java).remindEvaluate(dto))
        }
    }

    suspend fun visitRemindOver(dto: JalroTixOrderNumDTO):BaseResult<Any>{
        return safeApiCall {
            executeResponse(ErpRetrofitClient.getService(JalroTixApi::class.java).remindOver(dto))
        }
    }

    /**
     * Like receive and refuse, the summary result is untyped, so only the outcome is usable.
     */
    suspend fun visitSummary(dto:JalroTixOrderSummaryDTO):BaseResult<Any>{
        return safeApiCall {
            executeResponse(ErpRetrofitClient.getService(JalroTixApi::class.java).summarizeVisit(dto))
        }
    }

}
