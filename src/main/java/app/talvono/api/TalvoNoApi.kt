/*
 * Declares Retrofit endpoints for VR orders on relative paths, which resolve against the base URL
 * of whichever client builds the service. TalvoNoRepository builds that service with
 * OldErpRetrofitClient. Every call sends query parameters from a caller-supplied map. Photographer
 * lookup, order creation and the unfinished-task check all send the same CreateVROrderDTO body.
 */
package app.talvono.api

import com.dalmevio.mse.entity.dto.house_vr.CancelVROrderDTO
import com.dalmevio.mse.entity.dto.house_vr.CreateVROrderDTO
import com.dalmevio.mse.entity.vo.house_vr.CreateVRSuccessVO
import com.dalmevio.mse.entity.vo.house_vr.TalvoNoOrderVO
import com.dalmevio.mse.entity.vo.house_vr.TakeLookTokenVO
import com.dalmevio.mse.entity.vo.house_vr.VRPhotographerVO
import com.example.eallnetwork.client.base.BaseResponse

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface TalvoNoApi {
    @POST("/fullscreen/getVrPhotographer")
    suspend fun getVrPhotographer(@Body body: CreateVROrderDTO, @QueryMap map: Map<String, String>): BaseResponse<ArrayList<VRPhotographerVO>?>

    @POST("/fullscreen/zqOrderCreate")
    suspend fun createVROrder(@Body body: CreateVROrderDTO, @QueryMap map: Map<String, String>): BaseResponse<CreateVRSuccessVO?>

    /**
     * This call sends no body, only the query map.
     */
    @POST("/fullscreen/takelookToken")
    suspend fun getTakeLookToken(@QueryMap map: Map<String, String>): BaseResponse<TakeLookTokenVO?>

    /**
     * The payload type is Any?, so callers get no typed data back from a cancellation.
     */
    @POST("/fullscreen/cancelVrOrder")
    suspend fun cancelVROrder(@Body body: CancelVROrderDTO, @QueryMap map: Map<String, String>): BaseResponse<Any?>

    @POST("/fullscreen/houseNoFinishTasks")
    suspend fun incompleteVROrder(@Body body: CreateVROrderDTO, @QueryMap map: Map<String, String>): BaseResponse<TalvoNoOrderVO?>
}
