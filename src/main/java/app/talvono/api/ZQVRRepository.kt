/*
 * Fetches a take-look token through TakeLookTokenApi, building the service with ErpRetrofitClient
 * rather than OldErpRetrofitClient.
 */
package app.talvono.api

import com.dalmevio.mse.api.ErpRetrofitClient
import com.dalmevio.mse.entity.dto.house_vr.TakeLookTokenDTO
import com.dalmevio.mse.entity.vo.house_vr.TakeLookTokenVO
import com.example.eallnetwork.client.base.BaseRepository
import com.example.eallnetwork.client.base.BaseResult

class ZQVRRepository : BaseRepository() {

    /**
     * 获取takeLookToken
     */
    suspend fun getTakeLookToken(body: TakeLookTokenDTO): BaseResult<TakeLookTokenVO?> {
        return safeApiCall({
            val response = ErpRetrofitClient
                    .getService(TakeLookTokenApi::class.java)
                    .getTakeLookToken(body)
            // This endpoint returns a ZQVRBaseResponse, so ZQVRExecuteResponse converts it rather
            // than executeResponse.
            ZQVRExecuteResponse(response)
        })
    }

}
