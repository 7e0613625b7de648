/*
 * Retrofit interface for four POST endpoints. Every parameter goes in the URL query string through
 * @QueryMap, not in a request body, and suspend lets callers await each response.
 */
package app.proof.api

import com.dalmevio.mse.api.ErpResponse
import com.dalmevio.mse.entity.model.track.HouseTrackVO
import com.dalmevio.mse.entity.vo.house_verify.HouseRecordListVO
import com.example.eallnetwork.client.base.BaseResponse
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface HouseVerifyService {

    @POST("/houseProof/houseProof")
    suspend fun houseProof(@QueryMap map: Map<String, String>): BaseResponse<Any>

    @POST("/houseProof/getRecordList")
    suspend fun getRecordList(@QueryMap map: Map<String, String>): BaseResponse<HouseRecordListVO>

    @POST("/houseProof/sendCode")
    suspend fun sendCode(@QueryMap map: Map<String, String>): BaseResponse<Boolean>

    /**
     * Unlike the other three, this endpoint's response is wrapped in ErpResponse rather than
     * BaseResponse. It carries a list of HouseTrackVO.DataTel.
     */
    @POST("/data/resourceTel")
    suspend fun getResourceTel(@QueryMap map: Map<String, String>): ErpResponse<ArrayList<HouseTrackVO.DataTel>>
}
