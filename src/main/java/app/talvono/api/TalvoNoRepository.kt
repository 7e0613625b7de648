/*
 * Wraps each TalvoNoApi call in a suspend function that returns a BaseResult instead of the raw
 * BaseResponse. Every method takes the same path. It gets the service from OldErpRetrofitClient
 * and passes the caller's body and query map to the endpoint unchanged. It then hands the response
 * to executeResponse, running all of this inside safeApiCall from BaseRepository. The repository
 * holds no state, so its methods can be called in any order.
 */
package app.talvono.api

import com.dalmevio.mse.api.OldErpRetrofitClient
import com.dalmevio.mse.entity.dto.house_vr.CancelVROrderDTO
import com.dalmevio.mse.entity.dto.house_vr.CreateVROrderDTO
import com.dalmevio.mse.entity.vo.house_vr.CreateVRSuccessVO
import com.dalmevio.mse.entity.vo.house_vr.TalvoNoOrderVO
import com.dalmevio.mse.entity.vo.house_vr.TakeLookTokenVO
import com.dalmevio.mse.entity.vo.house_vr.VRPhotographerVO
import com.example.eallnetwork.client.base.BaseRepository
import com.example.eallnetwork.client.base.BaseResult

class TalvoNoRepository : BaseRepository() {

    /**
     * 获取摄影师列表
     */
    suspend fun getVrPhotographer(body: CreateVROrderDTO, map: Map<String, String>): BaseResult<ArrayList<VRPhotographerVO>?> {
        // The lambda does both the request and the conversion, so both run inside safeApiCall.
        return safeApiCall({
            val response = OldErpRetrofitClient
                .getService(TalvoNoApi::class.java)
                .getVrPhotographer(body, map)
            executeResponse(response)
        })
    }

    /**
     * 创建VR订单
     */
    suspend fun createVROrder(body: CreateVROrderDTO, map: Map<String, String>): BaseResult<CreateVRSuccessVO?> {
        return safeApiCall({
            val response = OldErpRetrofitClient
                    .getService(TalvoNoApi::class.java)
                    .createVROrder(body, map)
            executeResponse(response)
        })
    }

    /**
     * 获取takeLookToken
     */
    suspend fun getTakeLookToken(map: Map<String, String>): BaseResult<TakeLookTokenVO?> {
        return safeApiCall({
            val response = OldErpRetrofitClient
                    .getService(TalvoNoApi::class.java)
                    .getTakeLookToken(map)
            executeResponse(response)
        })
    }

    /**
     * 取消VR订单
     */
    suspend fun cancelVROrder(body: CancelVROrderDTO, map: Map<String, String>): BaseResult<Any?> {
        // Cancellation sends a CancelVROrderDTO, the only body type here that differs from
        // CreateVROrderDTO.
        return safeApiCall({
            val response = OldErpRetrofitClient
                    .getService(TalvoNoApi::class.java)
                    .cancelVROrder(body, map)
            executeResponse(response)
        })
    }

    /**
     * 判断房源有无未完成订单
     */
    suspend fun incompleteVROrder(body: CreateVROrderDTO, map: Map<String, String>): BaseResult<TalvoNoOrderVO?> {
        // This sends the same DTO type used for order creation, this time to ask whether the
        // listing already has unfinished orders.
        return safeApiCall({
            val response = OldErpRetrofitClient
                    .getService(TalvoNoApi::class.java)
                    .incompleteVROrder(body, map)
            executeResponse(response)
        })
    }

}
