/*
 * Exposes suspend functions that each fetch the PhoneApi service from ErpRetrofitClient, call one
 * endpoint with the caller's parameter object, and hand the response to executeResponse inside
 * safeApiCall, both inherited from BaseRepository. Results come back as a BaseResult typed per
 * endpoint, so callers branch on that wrapper rather than on raw responses. No state is kept
 * between calls, and no call depends on another having run first.
 */
package app.phone.api

import com.dalmevio.mse.api.ErpRetrofitClient
import com.dalmevio.mse.entity.model.phone.PhoneChangeVO
import com.dalmevio.mse.entity.model.phone.PhoneFKVO
import com.dalmevio.mse.entity.model.phone.PhoneHiddenVO
import com.dalmevio.mse.entity.model.phone.PhoneIntentDetailVO
import com.dalmevio.mse.entity.model.phone.PhoneListResult
import com.dalmevio.mse.entity.model.phone.PhoneListVO
import com.dalmevio.mse.entity.model.phone.PhoneStatisticsVO
import com.dalmevio.mse.entity.model.phone.VirtualNumberVO
import com.dalmevio.mse.entity.model.phone.WeChatPhoneListVO
import com.example.eallnetwork.client.base.BaseRepository
import com.example.eallnetwork.client.base.BaseResult

/**
 * Every method follows the same three steps, so a new endpoint is added by copying one and
 * changing the PhoneApi call and the BaseResult type.
 */
class PhoneRepository : BaseRepository() {
    /**
     * param is typed Any and passed through unchanged; this layer builds and checks no request
     * body.
     */
    suspend fun changePhone(param:Any):BaseResult<List<PhoneChangeVO>>{
        return safeApiCall {
            executeResponse(ErpRetrofitClient.getService(PhoneApi::class.java).getPhoneChangeStatus(param))
        }
    }

    suspend fun chooseFK(param:Any):BaseResult<List<PhoneFKVO>>{
        return safeApiCall {
            executeResponse(ErpRetrofitClient.getService(PhoneApi::class.java).chooseResource(param))
        }
    }

    /**
     * Shares PhoneListVO with getPhoneDetail, though the two call different endpoints.
     */
    suspend fun getHarass(param:Any):BaseResult<PhoneListVO>{
        return safeApiCall {
            executeResponse(ErpRetrofitClient.getService(PhoneApi::class.java).getHarassCall(param))
        }
    }

    suspend fun getHiddenAccess(param:Any):BaseResult<PhoneHiddenVO>{
        return safeApiCall {
            executeResponse(ErpRetrofitClient.getService(PhoneApi::class.java).getHiddenAccess(param))
        }
    }

    suspend fun getNumbers(param:Any):BaseResult<List<VirtualNumberVO>>{
        return safeApiCall {
            executeResponse(ErpRetrofitClient.getService(PhoneApi::class.java).getHiddenNumbers(param))
        }
    }

    suspend fun getPhoneDetail(param:Any):BaseResult<PhoneListVO>{
        return safeApiCall {
            executeResponse(ErpRetrofitClient.getService(PhoneApi::class.java).getHiddenCallDetail(param))
        }
    }

    suspend fun getPhoneList(param:Any):BaseResult<PhoneListResult>{
        return safeApiCall {
            executeResponse(ErpRetrofitClient.getService(PhoneApi::class.java).getHiddenCallList(param))
        }
    }

    suspend fun getStatisticsData(param:Any):BaseResult<PhoneStatisticsVO>{
        return safeApiCall {
            executeResponse(ErpRetrofitClient.getService(PhoneApi::class.java).getCallStatistics(param))
        }
    }

    /**
     * The method name differs from the endpoint it reads, getCustomerCallResource.
     */
    suspend fun getWeChatPhoneList(param:Any):BaseResult<WeChatPhoneListVO>{
        return safeApiCall {
            executeResponse(ErpRetrofitClient.getService(PhoneApi::class.java).getCustomerCallResource(param))
        }
    }

    suspend fun intentDetail(param:Any):BaseResult<PhoneIntentDetailVO>{
        return safeApiCall {
            executeResponse(ErpRetrofitClient.getService(PhoneApi::class.java).getDetailAccess(param))
        }
    }

    /**
     * The result type is Any, so callers can rely only on the BaseResult wrapper, not on a typed
     * payload.
     */
    suspend fun setDefaultPhone(param:Any):BaseResult<Any>{
        return safeApiCall {
            executeResponse(ErpRetrofitClient.getService(PhoneApi::class.java).setDefaultHidden(param))
        }
    }
}
