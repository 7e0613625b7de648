/*
 * Declares Retrofit suspend calls for house search options, the house list and adding a house to
 * my stores; each one posts an untyped body and gets back a BaseResponse wrapper.
 */
package app.net.store.api

import com.dalmevio.mse.entity.model.house_store.MoreSearchVO
import com.dalmevio.mse.entity.vo.house.ListResult
import com.example.eallnetwork.client.base.BaseResponse

import retrofit2.http.Body
import retrofit2.http.POST

interface HouseStoreApi {

    @POST("V1/house/houseMoreSearch")
    suspend fun houseMoreSearch(@Body body: Any): BaseResponse<MoreSearchVO>

    @POST("V1/house/HouseList")
    suspend fun houseList(@Body body: Any): BaseResponse<ListResult>

    @POST("V1/myStores/addMyStore")
    suspend fun addMyStore(@Body body: Any): BaseResponse<Any>

}
