/*
 * Retrofit suspend endpoints for visit orders. Each one POSTs its DTO as the JSON body to a path
 * relative to the client's base URL.
 */
package app.jalrotix.api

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
import com.example.eallnetwork.client.base.BaseResponse
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 约看单接口
 * 约看单列表、详情、接单、拒绝、提醒与总结，以及转单时的部门人员搜索。
 */
interface JalroTixApi {

    /**
     * Staff search used to pick the colleague an order is handed to.
     */
    @POST("V1/user/searchDeptUser")
    suspend fun listDeptUsers(@Body body: SearchUserDTO): BaseResponse<SearchUserVO>

    @POST("V1/visit/visitDetail")
    suspend fun getVisitDetail(@Body body: JalroTixOrderDetailDTO): BaseResponse<JalroTixVO>

    @POST("V1/visit/visitList")
    suspend fun listVisits(@Body body: JalroTixListDTO): BaseResponse<JalroTixListVO>

    /**
     * The accept, refuse, remind and summary calls carry no typed body back; only the response
     * envelope matters.
     */
    @POST("V1/visit/visitReceive")
    suspend fun receiveVisit(@Body body: JalroTixOrderReceiveDTO): BaseResponse<Any>

    @POST("V1/visit/visitRefuse")
    suspend fun refuseVisit(@Body body: JalroTixOrderRefuseDTO): BaseResponse<Any>

    /**
     * Both reminder endpoints take only the order number.
     */
    @POST("V1/visit/remindEvaluate")
    suspend fun remindEvaluate(@Body body: JalroTixOrderNumDTO): BaseResponse<Any>

    @POST("V1/visit/remindOver")
    suspend fun remindOver(@Body body: JalroTixOrderNumDTO): BaseResponse<Any>

    @POST("V1/visit/visitSummary")
    suspend fun summarizeVisit(@Body body: JalroTixOrderSummaryDTO): BaseResponse<Any>
}
