package app.customer.insight

import com.dalmevio.mse.api.ErpRetrofitClient
import com.dalmevio.mse.entity.base.BaseRequest
import com.dalmevio.mse.entity.dto.customer.AreaSearchDTO
import com.dalmevio.mse.entity.dto.customer.CustomerRelationDTO
import com.dalmevio.mse.entity.dto.customer.WechatDataDTO
import com.dalmevio.mse.entity.dto.customer.WechatDistributionDTO
import com.dalmevio.mse.entity.dto.customer.WechatListDTO
import com.dalmevio.mse.entity.dto.preference.HousePreferenceDTO
import com.dalmevio.mse.entity.dto.preference.TrendPreferenceDTO
import com.dalmevio.mse.entity.model.track.InsightVO
import com.dalmevio.mse.entity.model.track.TrackLookResult
import com.dalmevio.mse.entity.model.track.WeChatListData
import com.dalmevio.mse.entity.vo.customer_plan.CompleteDataVO
import com.dalmevio.mse.entity.vo.customer_plan.CustomerPlanVO
import com.dalmevio.mse.entity.vo.customer_plan.WechatDataVO
import com.dalmevio.mse.entity.vo.customer_plan.WechatDistributionVO
import com.dalmevio.mse.entity.vo.customer_plan.WechatListVO
import com.dalmevio.mse.entity.vo.customer_plan.WechatSortVO
import com.dalmevio.mse.entity.vo.house.SearchAreaVO
import com.dalmevio.mse.entity.vo.invite.InviteDataVO
import com.dalmevio.mse.entity.vo.invite.InviteMiniVO
import com.dalmevio.mse.entity.vo.invite.RelativeVO
import com.dalmevio.mse.entity.vo.preference.HousePreferenceVO
import com.example.eallnetwork.client.base.BaseRepository
import com.example.eallnetwork.client.base.BaseResult
import java.util.ArrayList

/**
 * Holds no state of its own. Every method follows one shape: inside a safeApiCall block it looks
 * up the CustomerApi service from ErpRetrofitClient and passes its single argument unchanged to
 * one endpoint. The block's last expression, executeResponse(response), is what the block yields.
 * New endpoints can copy this pattern, and methods can be called in any order.
 */
class InsightRepository : BaseRepository() {

    suspend fun rankingList(request: BaseRequest): BaseResult<WechatSortVO> {
        return safeApiCall {
            // The service lookup sits inside the safeApiCall block rather than in a field, so
            // anything thrown while obtaining the service goes through the same handling as the
            // request itself.
            val response = ErpRetrofitClient.getService(CustomerApi::class.java).fetchRankingList(request)
            // This value is the last expression of the lambda, so it is what safeApiCall receives
            // as the block's result.
            executeResponse(response)
        }
    }

    /**
     * The payload type is java.util.ArrayList, imported explicitly, rather than Kotlin's read-only
     * List, so callers receive a mutable list type.
     */
    suspend fun wechatData(dto: WechatDataDTO): BaseResult<ArrayList<WechatDataVO>> {
        return safeApiCall {
            val response = ErpRetrofitClient.getService(CustomerApi::class.java).fetchWechatData(dto)
            executeResponse(response)
        }
    }

    suspend fun wechatDistribution(dto: WechatDistributionDTO): BaseResult<WechatDistributionVO> {
        return safeApiCall {
            val response = ErpRetrofitClient.getService(CustomerApi::class.java).fetchWechatDistribution(dto)
            executeResponse(response)
        }
    }

    suspend fun wechatList(dto: WechatListDTO): BaseResult<WechatListVO> {
        return safeApiCall {
            val response = ErpRetrofitClient.getService(CustomerApi::class.java).fetchWechatList(dto)
            executeResponse(response)
        }
    }

    /**
     * Takes the same WechatDataDTO that wechatData takes, but sends it to fetchCompletePlan and
     * expects CompleteDataVO back. One DTO can therefore drive both calls.
     */
    suspend fun completePlan(dto: WechatDataDTO): BaseResult<CompleteDataVO> {
        return safeApiCall {
            val response = ErpRetrofitClient.getService(CustomerApi::class.java).fetchCompletePlan(dto)
            executeResponse(response)
        }
    }

    suspend fun customerPlan(request: BaseRequest): BaseResult<CustomerPlanVO> {
        return safeApiCall {
            val response = ErpRetrofitClient.getService(CustomerApi::class.java).fetchCustomerPlan(request)
            executeResponse(response)
        }
    }

    /**
     * Like wechatData, this yields a java.util.ArrayList payload, here of SearchAreaVO, from the
     * searchArea endpoint.
     */
    suspend fun areaSearch(dto: AreaSearchDTO): BaseResult<ArrayList<SearchAreaVO>> {
        return safeApiCall {
            val response = ErpRetrofitClient.getService(CustomerApi::class.java).searchArea(dto)
            executeResponse(response)
        }
    }

    /**
     * Both the request and the payload are typed Any, so the compiler checks neither what is sent
     * to createClient nor what comes back. Callers must cast the result themselves.
     */
    suspend fun oneInput(request: Any): BaseResult<Any> {
        return safeApiCall {
            val response = ErpRetrofitClient.getService(CustomerApi::class.java).createClient(request)
            executeResponse(response)
        }
    }

    /**
     * The request is typed Any, so any object is accepted at compile time. Only the result is
     * typed, as TrackLookResult from fetchBrowsingTrack.
     */
    suspend fun getTrackInfo(request: Any): BaseResult<TrackLookResult> {
        return safeApiCall {
            val response = ErpRetrofitClient.getService(CustomerApi::class.java).fetchBrowsingTrack(request)
            executeResponse(response)

        }
    }

    /**
     * Same untyped-request shape as getTrackInfo, calling fetchInsightInfo for an InsightVO.
     */
    suspend fun getInsightInfo(request: Any): BaseResult<InsightVO> {
        return safeApiCall {
            val response = ErpRetrofitClient.getService(CustomerApi::class.java).fetchInsightInfo(request)
            executeResponse(response)

        }
    }

    /**
     * Despite the method name, this calls the fetchCustomerDetail endpoint, and it reads the
     * payload as WeChatListData.
     */
    suspend fun getWeChatInfo(request: Any): BaseResult<WeChatListData> {
        return safeApiCall {
            val response = ErpRetrofitClient.getService(CustomerApi::class.java).fetchCustomerDetail(request)
            executeResponse(response)
        }
    }

    /**
     * Sends a HousePreferenceDTO to submitHousePurchase and expects a typed HousePreferenceVO
     * back.
     */
    suspend fun housePurchase(dto: HousePreferenceDTO): BaseResult<HousePreferenceVO> {
        return safeApiCall {
            val response = ErpRetrofitClient.getService(CustomerApi::class.java).submitHousePurchase(dto)
            executeResponse(response)
        }
    }

    /**
     * Unlike housePurchase, the payload here is typed Any, so callers get no typed result from
     * submitHouseViewing.
     */
    suspend fun houseViewing(dto: TrendPreferenceDTO): BaseResult<Any> {
        return safeApiCall {
            val response = ErpRetrofitClient.getService(CustomerApi::class.java).submitHouseViewing(dto)
            executeResponse(response)
        }
    }

    suspend fun customerRelation(dto: CustomerRelationDTO): BaseResult<RelativeVO> {
        return safeApiCall {
            val response = ErpRetrofitClient.getService(CustomerApi::class.java).fetchCustomerRelation(dto)
            executeResponse(response)
        }
    }

    /**
     * Takes the shared BaseRequest type, like rankingList and customerPlan, and reads an
     * InviteMiniVO from fetchInviteUrl.
     */
    suspend fun inviteMiniUrl(request: BaseRequest): BaseResult<InviteMiniVO> {
        return safeApiCall {
            val response = ErpRetrofitClient.getService(CustomerApi::class.java).fetchInviteUrl(request)
            executeResponse(response)
        }
    }

    /**
     * Calls fetchShareInvite and returns its InviteDataVO entries as a java.util.ArrayList.
     */
    suspend fun inviteData(request: BaseRequest): BaseResult<ArrayList<InviteDataVO>> {
        return safeApiCall {
            val response = ErpRetrofitClient.getService(CustomerApi::class.java).fetchShareInvite(request)
            executeResponse(response)
        }
    }
}
