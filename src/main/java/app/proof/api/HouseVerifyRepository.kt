/*
 * Wraps three HouseVerifyService endpoints as suspend functions that return BaseResult. Each call
 * passes the caller's map through unchanged. The service is fetched from OldErpRetrofitClient on
 * every call rather than kept in a field.
 */
package app.proof.api

import com.dalmevio.mse.api.OldErpRetrofitClient
import com.dalmevio.mse.entity.vo.house_verify.HouseRecordListVO
import com.example.eallnetwork.client.base.BaseRepository
import com.example.eallnetwork.client.base.BaseResult

/**
 * Each call runs inside safeApiCall, so a failure comes back as a BaseResult.Error.
 */
class HouseVerifyRepository : BaseRepository() {
    suspend fun houseProof(map: Map<String, String>): BaseResult<Any> {
        return safeApiCall {
            executeResponse(
                OldErpRetrofitClient.getService(HouseVerifyService::class.java).houseProof(map)
            )
        }
    }

    /**
     * The result type HouseRecordListVO comes straight from the service's getRecordList response.
     */
    suspend fun getHouseRecordList(map: Map<String, String>): BaseResult<HouseRecordListVO> {
        return safeApiCall {
            executeResponse(
                OldErpRetrofitClient.getService(HouseVerifyService::class.java).getRecordList(map)
            )
        }
    }

    /**
     * The Boolean payload is whatever the sendCode endpoint returns inside its BaseResponse.
     */
    suspend fun sendCode(map: Map<String, String>): BaseResult<Boolean> {
        return safeApiCall {
            executeResponse(
                OldErpRetrofitClient.getService(HouseVerifyService::class.java).sendCode(map)
            )
        }
    }
}
